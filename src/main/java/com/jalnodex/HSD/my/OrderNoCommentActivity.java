/*
 * Screen that hosts one OrderFragment configured through its arguments, under a title bar with a
 * back button. A local broadcast receiver is registered in onCreate and unregistered in onDestroy,
 * so it lives exactly as long as the activity.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;

/**
 * 待评价订单：the orders awaiting review, reloaded when a review or refund changes an order.
 */
public class OrderNoCommentActivity extends BaseActivity {

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_no_comment);

		Button titleView = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleView.setText(R.string.order_non_comment);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// Runs only on first creation; after a recreation the existing fragment is left in place
		// rather than another one being built.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putInt("type", 3);
			args.putString("umeng", getString(R.string.order_non_comment));
			args.putString("category", "1");
			OrderFragment fragment = new OrderFragment();
			fragment.setArguments(args);
			replaceFragment(R.id.fl_content, fragment, false);
		}

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		refreshReceiver = new OrderRefreshReceiver(this);
		// Only a local broadcast with exactly this action reaches OrderRefreshReceiver; any other
		// action is ignored.
		localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.jalnodex.cdz.refresh_order"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate. Without it, the broadcast manager would keep
		// holding the receiver, and through it this activity.
		localBroadcastManager.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
