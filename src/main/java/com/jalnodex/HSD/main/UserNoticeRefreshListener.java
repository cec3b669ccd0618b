/*
 * Refreshes the same way as SystemNoticeRefreshListener: it reloads the tab named by currentTab
 * rather than a fixed tab, so either list refreshes whatever tab is current.
 */
package com.jalnodex.HSD.main;

import com.jalnodex.HSD.widget.XListView;

/**
 * 用户消息列表的下拉刷新监听器
 */
class UserNoticeRefreshListener implements XListView.IXListViewListener {

	final NoticeActivity noticeActivity;

	UserNoticeRefreshListener(NoticeActivity noticeActivity) {
		this.noticeActivity = noticeActivity;
	}

	@Override
	public void onRefresh() {
		noticeActivity.requestNotices("" + noticeActivity.currentTab, noticeActivity.currentTab);
	}

	@Override
	public void onLoadMore() {
	}
}
