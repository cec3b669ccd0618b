/*
 * Hosts two order sections in one container, each a fragment with its own tabbed order lists, and
 * switches between them with two header buttons. category (1 or 2) picks the visible section. In
 * one transaction, showFragment looks up or creates both fragments by tag, hides both, shows the
 * selected one and restyles the buttons. category survives recreation through the saved instance
 * state. Activity results go to one section according to the "category" extra of the result
 * intent. A local broadcast receiver is registered in initViews and removed in onDestroy.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;

@Deprecated
public class OrderNavigationActivity extends BaseActivity {

	/**
	 * 1 selects the cate section and 2 the popcorn section; any other value leaves both sections
	 * hidden.
	 */
	public int category = 1;

	private Button backButton;
	private Button cateButton;
	private Button popcornButton;
	OrderNavigationCateFragment cateFragment;
	OrderNavigationPopcornFragment popcornFragment;

	private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver refreshReceiver;

	/**
	 * Looking fragments up by tag first reuses the instances the fragment manager restores after
	 * recreation, so neither tag is added twice. Hiding both before showing one leaves at most one
	 * visible. The selected button gets green text on a white shape and the other gets white text
	 * on a transparent shape.
	 */
	private void showFragment() {
		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		cateFragment = (OrderNavigationCateFragment) fragmentManager.findFragmentByTag("cate");
		if (cateFragment == null) {
			cateFragment = new OrderNavigationCateFragment();
			fragmentTransaction.add(R.id.order_content, cateFragment, "cate");
		}

		popcornFragment = (OrderNavigationPopcornFragment) fragmentManager.findFragmentByTag("popcorn");
		if (popcornFragment == null) {
			popcornFragment = new OrderNavigationPopcornFragment();
			fragmentTransaction.add(R.id.order_content, popcornFragment, "popcorn");
		}

		fragmentTransaction.hide(cateFragment);
		fragmentTransaction.hide(popcornFragment);

		if (1 == category) {
			cateButton.setTextColor(getResources().getColor(R.color.text_green));
			cateButton.setBackgroundResource(R.drawable.btn_shape_white_left2);

			popcornButton.setTextColor(getResources().getColor(R.color.white));
			popcornButton.setBackgroundResource(R.drawable.btn_shape_transparent_right);

			fragmentTransaction.show(cateFragment);
		} else if (2 == category) {
			cateButton.setTextColor(getResources().getColor(R.color.white));
			cateButton.setBackgroundResource(R.drawable.btn_shape_transparent_left);

			popcornButton.setTextColor(getResources().getColor(R.color.text_green));
			popcornButton.setBackgroundResource(R.drawable.btn_shape_white_right2);

			fragmentTransaction.show(popcornFragment);
		}

		fragmentTransaction.commit();
	}

	/**
	 * Restores category before onCreate calls showFragment, so a recreated activity reopens the
	 * section that was showing; the default is 1. The receiver listens for the refresh_order
	 * action that OrderRefundActivity broadcasts after a successful refund request.
	 */
	private void initViews(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			category = savedInstanceState.getInt("category", 1);
		}

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		cateButton = (Button) findViewById(R.id.btn_cate);
		cateButton.setOnClickListener(this);

		popcornButton = (Button) findViewById(R.id.btn_popcorn);
		popcornButton.setOnClickListener(this);

		localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
		refreshReceiver = new OrderNavigationRefreshReceiver(this);
		localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.jalnodex.cdz.refresh_order"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result intent is treated the same as an empty category.
		String resultCategory = data == null ? "" : data.getStringExtra("category");

		// A missing or empty category belongs to the cate orders
		if ((resultCategory == null || TextUtils.isEmpty(resultCategory) || (resultCategory != null && "1".equals(resultCategory))) && cateFragment != null) {
			cateFragment.onActivityResult(requestCode, resultCode, data);
		} else if ("2".equals(resultCategory) && popcornFragment != null) {
			popcornFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_cate:
				category = 1;
				showFragment();
				break;
			case R.id.btn_popcorn:
				category = 2;
				showFragment();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_order_navigation);

		initViews(savedInstanceState);

		showFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check covers a destroy that happens before initViews registered the receiver.
		if (refreshReceiver != null) {
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initViews when the activity is recreated.
		outState.putInt("category", category);
	}
}
