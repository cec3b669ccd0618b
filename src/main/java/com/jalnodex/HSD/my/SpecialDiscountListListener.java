/*
 * Refresh and load-more hooks for the special-discount list. Refresh resets page to 1 and clears
 * isLoadingMore before requesting; load-more only sets the flag and leaves paging to
 * requestDiscounts.
 */
package com.jalnodex.HSD.my;

import com.jalnodex.HSD.widget.XListView;

class SpecialDiscountListListener implements XListView.IXListViewListener {

	SpecialDiscountActivity activity;

	SpecialDiscountListListener(SpecialDiscountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		activity.isLoadingMore = false;
		activity.requestDiscounts();
	}

	@Override
	public void onLoadMore() {
		activity.isLoadingMore = true;
		activity.requestDiscounts();
	}
}
