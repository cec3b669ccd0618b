/*
 * Pull-to-refresh on the home list reloads the home data and the notice count through the
 * fragment; load-more does nothing.
 */
package com.jalnodex.HSD.fragment;

import com.jalnodex.HSD.widget.XListView;

class MainRefreshListener implements XListView.IXListViewListener {

	final MainFragment fragment;

	MainRefreshListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.requestHomeData();
		fragment.requestNoticeCount();
	}

	@Override
	public void onLoadMore() {

	}
}
