/*
 * Shows the user's orders in a single tab host of four OrderFragment tabs, all for category "1". A
 * Bundle gives each tab its own type, analytics label and title. The starting tab comes from the
 * "currentTab" intent extra, and activity results are passed to the fragment of the visible tab. A
 * local broadcast receiver for the refresh_order action lives from initTabs until onDestroy.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.base.BaseFragment;
import com.jalnodex.HSD.util.TabIndicators;
import android.support.v4.app.FragmentTabHost;

public class OrderNavigationActivityNew extends BaseActivity {
	private Button titleView;
	private Button backButton;
	FragmentTabHost tabHost ;
	private int currentTab = 0;

	private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver refreshReceiver;

	/**
	 * A missing "currentTab" extra opens the first tab. setup must run before addTab so the host
	 * knows the fragment manager and the container that tab fragments go into. The tab spec tags
	 * "One" to "Four" also become the fragment tags, which is how onActivityResult finds the
	 * visible fragment.
	 */
	private void initTabs () {
		currentTab = getIntent().getIntExtra("currentTab",0);
		// The type values 0, 2, 3 and 4 pass unchanged through OrderFragment into
		// ServerApi.getOrderList.
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 0);
		bundle1.putString("umeng", getString(R.string.order_all));
		bundle1.putString("category", "1");

		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		bundle2.putString("umeng", getString(R.string.order_non_consume));
		bundle2.putString("category", "1");

		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 3);
		bundle3.putString("umeng", getString(R.string.order_non_comment));
		bundle3.putString("category", "1");

		Bundle bundle4 = new Bundle();
		bundle4.putInt("type", 4);
		bundle4.putString("umeng", getString(R.string.order_refund_order));
		bundle4.putString("category", "1");

		titleView = (Button)findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleView.setText(R.string.my_order);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(tabHost.newTabSpec("One").setIndicator(TabIndicators
				.createIndicator(this, getString(R.string.order_all))), OrderFragment.class, bundle1);
		tabHost.addTab(tabHost.newTabSpec("Two").setIndicator(TabIndicators
				.createIndicator(this,getString(R.string.order_non_consume))), OrderFragment.class, bundle2);
		tabHost.addTab(tabHost.newTabSpec("Three").setIndicator(TabIndicators
				.createIndicator(this,getString(R.string.order_non_comment))), OrderFragment.class, bundle3);
		tabHost.addTab(tabHost.newTabSpec("Four").setIndicator(TabIndicators
				.createIndicator(this,getString(R.string.order_refund_order))), OrderFragment.class, bundle4);
		tabHost.setCurrentTab(currentTab);

		localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
		refreshReceiver = new OrderNavigationNewRefreshReceiver(this);
		localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.jalnodex.cdz.refresh_order"));
	}

	/**
	 * Only the visible tab's fragment gets the result, so hidden tabs do not reload; nothing
	 * happens if that fragment has not been created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseFragment fragment = findFragmentByTag(tabHost.getCurrentTabTag());
		if (fragment != null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_order_navigation_new);
		initTabs();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops refresh broadcasts from reaching this screen
		// as it closes; the null check covers a destroy before initTabs ran.
		if (refreshReceiver != null) {
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}
}
