/*
 * Pages through the current user's coupon orders from the server and shows them in a
 * pull-to-refresh list. loadOrders requests page pageIndex with this activity as the callback, and
 * dealData either replaces or extends the list depending on loadingMore. dealData advances
 * pageIndex and enables load-more only while the server total exceeds the loaded count. A local
 * broadcast with action "com.jalnodex.cdz.refresh_order" goes to a CouponRefreshReceiver that is
 * registered in initViews and unregistered in onDestroy. Both the back button and the back key
 * open MainActivity and finish this screen.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.OrderList;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

	private Button titleText;
	private Button backButton;

	private View loadingView;
	private View emptyView;

	private XListView listView;
	private CouponAdapter couponAdapter;

	/**
	 * orders holds every order loaded since the last reset; pageIndex is the next page to request,
	 * starting at 1; loadingMore tells dealData whether to append the reply or replace the list.
	 */
	List<Order> orders;
	int pageIndex = 1;
	boolean loadingMore = false;

	private View networkUnavailableView;

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver refreshReceiver;

	private void initViews() {
		orders = new ArrayList<Order>();

		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(
				R.id.common_text_title);
		titleText.setText(R.string.my_coupon_title);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		loadingView = findViewById(R.id.loading);
		// Stays visible until the first dealData reply hides it, whatever that reply's code.
		loadingView.setVisibility(View.VISIBLE);
		emptyView = findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);

		couponAdapter = new CouponAdapter(this, orders);

		listView = (XListView) findViewById(R.id.list_coupons);
		listView.setAdapter(couponAdapter);
		listView.setEmptyView(emptyView);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only when dealData sees more orders on the
		// server than have been loaded.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new CouponListListener(this));
		listView.setOnItemClickListener(new CouponItemListener(this));

		networkUnavailableView = findViewById(R.id.network_unavailable);
		networkUnavailableView.setOnClickListener(this);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		refreshReceiver = new CouponRefreshReceiver(this);
		// Registered here and unregistered in onDestroy; the receiver gets this activity so a
		// broadcast can trigger a reload.
		localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter(
				"com.jalnodex.cdz.refresh_order"));
	}

	final void loadOrders() {
		// Requests page pageIndex for the current user; the reply arrives in dealData through this
		// activity.
		ServerApi.getOrderList(CouponActivity.class.getSimpleName(), 2,
				user.getUserId(), "3", pageIndex, this);
	}

	@Override
	public void dealData(String tag, int responseCode,
			String errMsg, JSONObject jObject) {
		super.dealData(tag, responseCode, errMsg, jObject);
		loadingView.setVisibility(View.GONE);
		// A refresh clears both the list and the adapter before the new page is added and stops
		// the pull animation; a load-more keeps the loaded orders and only stops the footer.
		if (!loadingMore) {
			orders.clear();
			couponAdapter.clearItems();
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		// A null JSON object is passed to the parser as ""; if parsing yields null, load-more is
		// disabled and a refresh leaves the list empty.
		String resp = jObject == null ? "" : jObject.toString();
		OrderList listOrder = JsonParser.getInstance().fromJson(resp,
				OrderList.class);
		if (listOrder == null) {
			listView.setPullLoadEnable(false);
		} else {
			if (listOrder.getOrderList() != null
					&& listOrder.getOrderList().size() > 0) {
				orders.addAll(listOrder.getOrderList());
			}
			// The adapter gets the whole accumulated list, not just the new page.
			couponAdapter.setItems(orders);
			// Example: total 25 and 10 orders after page 1, so 10 < 25 enables load-more and
			// pageIndex becomes 2; once 25 are loaded, load-more is turned off. pageIndex advances
			// only when more orders remain.
			if (orders.size() < listOrder.getTotal()) {
				listView.setPullLoadEnable(true);
				pageIndex++;
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		// Code -2 swaps the empty view for the network-unavailable view; any other code hides the
		// network view.
		if (responseCode == -2) {
			emptyView.setVisibility(View.GONE);
			networkUnavailableView.setVisibility(View.VISIBLE);
		} else {
			networkUnavailableView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for request code 1 reloads from the first page.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				pageIndex = 1;
				loadingMore = false;
				loadOrders();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			intent = new Intent(CouponActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		// Tapping the empty view or the network view retries from page 1 as a fresh refresh.
		case R.id.empty_view:
			pageIndex = 1;
			loadingMore = false;
			loadOrders();
			break;

		case R.id.network_unavailable:
			pageIndex = 1;
			loadingMore = false;
			loadOrders();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		initViews();
		loadOrders();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where initViews never registered a receiver.
		if (refreshReceiver != null) {
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back-key event is consumed here and mirrors the back button, so the default
		// finish-only behaviour never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CouponActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
