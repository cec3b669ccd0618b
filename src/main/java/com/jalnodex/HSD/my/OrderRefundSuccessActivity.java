/*
 * Confirmation screen shown after a refund request. The back button, the back-to-orders button and
 * the hardware back key all finish it with RESULT_OK, which makes OrderRefundActivity close as
 * well.
 */
package com.jalnodex.HSD.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;

public class OrderRefundSuccessActivity extends BaseActivity {

	private Button titleView;
	private Button backButton;
	private Button backOrdersButton;

	private void initViews() {
		titleView = (Button)findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleView.setText(R.string.refund_apply_success_title);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		backOrdersButton = (Button) findViewById(R.id.btn_back_orders);
		backOrdersButton.setOnClickListener(this);
	}

	/**
	 * RESULT_OK is set before finish so the caller's onActivityResult receives it.
	 */
	private void finishWithResult() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finishWithResult();
				break;
			case R.id.btn_back_orders:
				finishWithResult();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_refund_success);

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with RESULT_OK instead of the default canceled result; the event
		// is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}

		return super.onKeyDown(keyCode, event);
	}
}
