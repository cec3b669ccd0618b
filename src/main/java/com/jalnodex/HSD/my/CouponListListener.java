/*
 * Pull-to-refresh and load-more hooks for the coupon list. Refresh resets pageIndex to 1 and
 * clears loadingMore before reloading; load-more only sets the flag and leaves paging to
 * loadOrders.
 */
package com.jalnodex.HSD.my;

import com.jalnodex.HSD.widget.XListView;

class CouponListListener implements XListView.IXListViewListener {

	CouponActivity activity;

	CouponListListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 1;
		activity.loadingMore = false;
		activity.loadOrders();
	}

	@Override
	public void onLoadMore() {
		activity.loadingMore = true;
		activity.loadOrders();
	}
}
