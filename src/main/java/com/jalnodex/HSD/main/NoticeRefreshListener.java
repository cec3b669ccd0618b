package com.jalnodex.HSD.main;

import com.jalnodex.HSD.widget.XListView;

class NoticeRefreshListener implements XListView.IXListViewListener {

	final NoticeActivity activity;
	
	NoticeRefreshListener(NoticeActivity activity) {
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
