/*
 * Builds the about screen: onCreate inflates the layout, then initLayout looks up the title,
 * version text and link controls and registers this activity as their click listener, so every tap
 * arrives in onClick, which switches on the view id to close the screen, open an in-app web page,
 * dial a number or start an email. The version line joins the app name and the installed version
 * name, e.g. app name "Demo" and version "2.1" give "Demo:  V2.1".
 */
package com.jalnodex.HSD.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.AppUtils;
import com.jalnodex.HSD.util.IntentUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private Button btnHeader;
    private Button btnBack;

    private TextView textVersion;
    private Button btnWebSite;
    private Button btnMobile;
    private Button btnEmail;

    private TextView textRegisterProtocol;

    /**
     * Must run after setContentView, because every findViewById here resolves against the inflated
     * layout; each clickable control hands its taps to this activity's onClick.
     */
    private void initLayout() {
        View title = findViewById(R.id.common_title_bar);
        // The title button is looked up inside the shared title bar view rather than the whole
        // window.
        btnHeader = (Button) title.findViewById(R.id.common_text_title);
        btnHeader.setText(R.string.more_about_us);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        textVersion = (TextView) findViewById(R.id.text_version);
        textVersion.setText(String.format("%s:  V%s", getString(R.string.app_name), AppUtils.getVersionName(this)));

        btnWebSite = (Button) findViewById(R.id.btn_web_site);
        btnWebSite.setOnClickListener(this);

        btnMobile = (Button) findViewById(R.id.btn_mobile);
        btnMobile.setOnClickListener(this);

        btnEmail = (Button) findViewById(R.id.btn_email);
        btnEmail.setOnClickListener(this);

        textRegisterProtocol = (TextView) findViewById(R.id.text_register_protocol);
        textRegisterProtocol.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_about_us);
        initLayout();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the switch picks the action by the clicked view's id;
        // ids without a case are ignored.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_web_site:
                // Both web links open in WebViewActivity, which reads the page address from the
                // "url" extra.
                intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.hsdeb.com/");
                startActivity(intent);
                break;
            case R.id.btn_mobile:
                // The phone number and email content come from string resources and are passed to
                // the helper that builds the outgoing intent.
                IntentUtil.callPhone(this, getString(R.string.about_us_mobile));
                break;
            case R.id.btn_email:
                IntentUtil.sendEmail(this, getString(R.string.about_us_email_content));
                break;
            case R.id.text_register_protocol:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://sc.jalnodex.com/adActivity/protocol");
                startActivity(intent);
                break;
        }
    }
}
