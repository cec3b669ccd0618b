/*
 * Pull-to-refresh for the system notice list: it reloads whichever tab is current, passing its
 * number both as text and as an int.
 */
package com.jalnodex.HSD.main;

import com.jalnodex.HSD.widget.XListView;

class SystemNoticeRefreshListener implements XListView.IXListViewListener {

	final NoticeActivity activity;
	
	SystemNoticeRefreshListener(NoticeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		activity.requestNotices("" + activity.currentTab, activity.currentTab);
	}

	@Override
	public void onLoadMore() {
		
	}

}
