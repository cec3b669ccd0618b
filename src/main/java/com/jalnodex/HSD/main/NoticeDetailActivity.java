/*
 * Shows the description of the notice passed as a serializable extra under the key "entity", under
 * a title bar whose back button closes the screen. It reports the page start and end to analytics
 * in onResume and onPause.
 */
package com.jalnodex.HSD.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.entity.Notice;

public class NoticeDetailActivity extends BaseActivity {

	private Button titleView;
	private Button backButton;
	private TextView descText;

	private Notice notice;

	private void initViews() {
		// When the extra is absent this is null, which the text setup below handles.
		notice = (Notice) getIntent().getSerializableExtra("entity");

		titleView = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleView.setText(R.string.notice_notice_detail);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		descText = (TextView) findViewById(R.id.text_desc);
		// A missing notice or an empty description leaves the text blank.
		descText.setText(notice==null||TextUtils.isEmpty(notice.getNoticDescription())?"":notice.getNoticDescription());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_notice_detail);
		
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and page start use the same title string, so analytics can pair them.
		com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.notice_notice_detail));
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.notice_notice_detail));
	}

}
