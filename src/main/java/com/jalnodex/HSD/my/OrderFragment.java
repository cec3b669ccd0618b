/*
 * Shows one paged list of the user's orders, filtered by the type and category given in the
 * fragment arguments, with pull-to-refresh and pull-to-load-more. onActivityCreated builds the
 * views and then requests the first page. The fragment passes itself to ServerApi as the callback,
 * and dealData either replaces or appends the list, updates the adapter and decides whether more
 * pages remain. page and loadingMore hold the shared paging state. Every reload path resets them
 * to page 1 before calling loadOrders: a parent entity update, RESULT_OK for request code 1, and a
 * tap on the empty or network-error view. Page start and end are reported to MobclickAgent under
 * the label from the arguments.
 */
package com.jalnodex.HSD.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseFragment;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.BaseEntity;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.OrderList;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

	/**
	 * Next page to request; starts at 1 and is incremented only after a reply shows that more
	 * orders remain.
	 */
	int page = 1;
	/**
	 * False means the next reply replaces the list; true means the reply is appended to it.
	 */
	boolean loadingMore = false;
	private View loadingView;
	private View emptyView;
	private View networkErrorView;
	private XListView listView;
	private OrderAdapter adapter;
	/**
	 * Backing list shared with the adapter; dealData ignores any reply while this is still null,
	 * before initViews has run.
	 */
	List<Order> orders;
	private int orderType = 0;
	private String umengPage = "";
	private String category = "1";

	/**
	 * Arguments override the defaults; if arguments exist without a "category" key,
	 * Bundle.getString returns null and replaces the "1" default. Load-more starts disabled, and
	 * only dealData enables it once the total exceeds the orders shown.
	 */
	private void initViews() {
		Bundle extras = getArguments();
		if (extras != null) {
			orderType = extras.getInt("type");
			umengPage = extras.getString("umeng");
			category = extras.getString("category");
		}

		orders = new ArrayList<Order>();

		loadingView = getView().findViewById(R.id.loading);
		emptyView = getView().findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);

		adapter = new OrderAdapter(getActivity(), orders);
		listView = (XListView) getView().findViewById(R.id.list_orders);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new OrderFragmentListener(this));

		listView.setOnItemClickListener(new OrderFragmentItemClickListener(this));

		networkErrorView = getView().findViewById(R.id.network_unavailable);
		networkErrorView.setOnClickListener(this);
	}

	/**
	 * Skips the request when the fragment is detached or its activity is finishing, so a late
	 * reload starts no work for a closing screen; it sends whatever page is current.
	 */
	final void loadOrders() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			ServerApi.getOrderList(OrderFragment.class.getSimpleName(), orderType, user.getUserId(), category, page, this);
		}
	}

	@Override
	public void onEntityLoaded(BaseEntity entity) {
		super.onEntityLoaded(entity);

		page = 1;
		loadingMore = false;

		loadOrders();
	}

	@Override
	public void dealData(String tag, int errCode, String errMsg, JSONObject jsonObject) {
		super.dealData(tag, errCode, errMsg, jsonObject);

		if (orders != null) {
			loadingView.setVisibility(View.GONE);
			if (!loadingMore) {
				orders.clear();
				adapter.clearItems();
				listView.stopRefresh();
			} else {
				listView.stopLoadMore();
			}

			// A null JSON object is parsed as an empty string; if that gives no OrderList,
			// load-more is switched off and the list stays cleared or unchanged.
			OrderList orderList = JsonParser.getInstance().fromJson(jsonObject == null ? "" : jsonObject.toString(), OrderList.class);
			if (orderList != null) {
				if (orderList.getOrderList() != null && orderList.getOrderList().size() > 0) {
					orders.addAll(orderList.getOrderList());
				}

				adapter.setItems(orders);

				// Example: total 25 with 10 orders after the first reply keeps load-more on and
				// makes page 2; after replies adding 10, 10 and 5 the size reaches 25 and
				// load-more is switched off.
				if (orders.size() < orderList.getTotal()) {
					listView.setPullLoadEnable(true);
					page++;
				} else {
					listView.setPullLoadEnable(false);
				}
			} else {
				listView.setPullLoadEnable(false);
			}

			// -2 is reported when the network is unavailable
			if (errCode == -2) {
				emptyView.setVisibility(View.GONE);
				networkErrorView.setVisibility(View.VISIBLE);
			} else {
				// Any other code hides the error view, so the list's empty view shows when no
				// orders were loaded.
				networkErrorView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null && !getActivity().isFinishing()) {
			initViews();
			loadOrders();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK triggers a reload from the first page; the super call
		// runs for every result.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				page = 1;
				loadingMore = false;
				loadOrders();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.empty_view:
				page = 1;
				loadingMore = false;
				loadOrders();
				break;
			case R.id.network_unavailable:
				page = 1;
				loadingMore = false;
				loadOrders();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_order, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();

		com.umeng.analytics.MobclickAgent.onPageEnd(umengPage);
	}

	@Override
	public void onResume() {
		super.onResume();

		com.umeng.analytics.MobclickAgent.onPageStart(umengPage);
	}
}
