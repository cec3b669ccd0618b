/*
 * Shows the deprecated "more" menu and tracks whether a newer app version exists. onCreate
 * inflates the layout; initLayout attaches the shared UpdateManager singleton and wires each
 * control to onClick; initData paints the version row from the canUpdate and updateEntity fields;
 * then a silent checkUpdate(false) runs, and its callback stores the result in those fields and
 * repaints the row. Tapping the version row reuses a stored result when there is one, otherwise it
 * runs checkUpdate(true), which shows the update dialog instead of repainting. Page start and end
 * are reported to an analytics agent from onResume and onPause.
 */
package com.jalnodex.HSD.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.AppUtils;
import com.jalnodex.HSD.util.NetworkUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.callback.UpdateCallBack;
import com.jalnodex.HSD.common.UpdateManager;
import com.jalnodex.HSD.entity.Update;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多
 */
@Deprecated
public class MoreActivity extends BaseActivity {

    private Button btnHeader;
    private Button btnBack;
    private Button btnFeedBack;
    private RelativeLayout relUpdateVersion;
    private TextView textVersion;
    private Button btnHelp;
    private Button btnAboutUs;

    private Button btnHsdFinance;

    /**
     * Shared by the update callback, initData and onClick. They start as "no update known", so the
     * first initData shows the current version text.
     */
    UpdateManager updateManager;
    Update updateEntity = null;
    boolean canUpdate;

    /**
     * The activity is attached to the update manager before any checkUpdate call uses it.
     */
    private void initLayout() {
        updateManager = UpdateManager.getInstance();
        updateManager.attach(this);
        View title = findViewById(R.id.common_title_bar);
        btnHeader = (Button) title.findViewById(R.id.common_text_title);
        btnHeader.setText(R.string.my_more);

        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        btnFeedBack = (Button) findViewById(R.id.btn_feed_back);
        btnFeedBack.setOnClickListener(this);

        relUpdateVersion = (RelativeLayout) findViewById(R.id.rl_update_version);
        relUpdateVersion.setOnClickListener(this);

        textVersion = (TextView) findViewById(R.id.text_version);

        btnHelp = (Button) findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(this);

        btnAboutUs = (Button) findViewById(R.id.btn_about_us);
        btnAboutUs.setOnClickListener(this);

        btnHsdFinance = (Button) findViewById(R.id.btn_hsd_finance);
        btnHsdFinance.setOnClickListener(this);

    }

    // 检测更新
    private void checkUpdate(final boolean showTip) {
        // 检查更新
        updateManager.checkUpdate(showTip, new UpdateCallBack() {

            @Override
            public void setUpdateCallBack(boolean canUpdate, Update updateEntity) {
                // The callback copies its results into the activity fields so later taps on the
                // version row can show the dialog without querying again.
                MoreActivity.this.canUpdate = canUpdate;
                MoreActivity.this.updateEntity = updateEntity;
                // With showTip true the result always goes to the dialog, even when no update
                // exists, since canUpdate is passed through; with false only the version row
                // changes.
                if (showTip) {
                    updateManager.showUpdateDialog(true, MoreActivity.this.canUpdate, MoreActivity.this.updateEntity);
                } else {
                    initData();
                }
            }

        });
    }


    /**
     * The "new version" badge needs both canUpdate and a non-null entity: the text is cleared and
     * the badge and arrow are drawn on the left and right. Otherwise the row shows the
     * current-version format string with the version name inserted, e.g. "2.1" substituted for its
     * %s.
     */
    final void initData() {
        if (canUpdate && updateEntity != null) {
            textVersion.setText("");
            textVersion.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.version_new, 0, R.mipmap.arrow_grey, 0);
        } else {
            textVersion.setText(String.format(getString(R.string.more_current_version), AppUtils.getVersionName(this)));
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the two web link cases below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_feed_back:
                // The stored user is reloaded from preferences at tap time, so a login made after
                // this screen opened is seen; a missing user or an empty id opens login instead of
                // feedback.
                user = (User) SharedPrefs.getObject(this, "sp_data", "user");
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, FeedBackActivity.class));
                }

                break;
            case R.id.rl_update_version:
                // Without a network connection neither a dialog nor a check is attempted, only an
                // offline toast.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (canUpdate && updateEntity != null) { // 显示对话框
                        updateManager.showUpdateDialog(true, canUpdate, updateEntity);
                    } else {
                        checkUpdate(true);// 检查更新
                    }
                } else {
                    ToastUtil.showToast(this, R.string.network_offline);
                }
                break;
            case R.id.btn_help:
                intent = new Intent(MoreActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://sc.jalnodex.com/adActivity/help");
                startActivity(intent);
                break;
            case R.id.btn_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_hsd_finance:
                intent = new Intent(MoreActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://m.jalnodex.com/");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);
        initLayout();
        // initData runs before the check so the row shows the current version at once; the silent
        // check may then replace it with the badge.
        initData();
        checkUpdate(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the page start in onResume so the analytics agent can measure time spent on
        // this screen.
        MobclickAgent.onPageEnd(getString(R.string.hsd_more));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.hsd_more));
    }
}
