/*
 * On refresh, marks a refresh in progress, resets to page 1 and requests data. Load-more clears
 * that flag and requests data with the page left as it is.
 */
package com.jalnodex.HSD.my;

import com.jalnodex.HSD.widget.XListView;

class MyCollectListListener implements XListView.IXListViewListener {
	
	final MyCollectListActivity activity;
	
	MyCollectListListener(MyCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isRefreshing = true;
		activity.pageIndex = 1;
		activity.requestData(true);
	}

	@Override
	public void onLoadMore() {
		activity.isRefreshing = false;
		activity.requestData(true);
	}
}
