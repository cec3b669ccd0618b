/*
 * Pull-to-refresh resets the fragment to page 1 with no load-more and reloads. Load-more keeps the
 * current page, sets loadingMore and then asks the fragment to load orders.
 */
package com.jalnodex.HSD.my;

import com.jalnodex.HSD.widget.XListView;

class OrderFragmentListener implements XListView.IXListViewListener {
	
	final OrderFragment fragment;
	
	OrderFragmentListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.page = 1;
		fragment.loadingMore = false;
		fragment.loadOrders();
	}

	@Override
	public void onLoadMore() {
		fragment.loadingMore = true;
		fragment.loadOrders();
	}
}
