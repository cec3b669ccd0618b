/*
 * Drives reloading from the pull list. Pull-down marks a refresh and restarts at page 1, while
 * load-more keeps the current page index. Both then call refreshList(true).
 */
package com.jalnodex.HSD.base;

import com.jalnodex.HSD.widget.XListView;

class PullRefreshListener implements XListView.IXListViewListener {
    final BaseSearchFragment fragment;

    PullRefreshListener(BaseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.isRefreshing = true;
        this.fragment.pageIndex = 1;
        this.fragment.refreshList(true);
    }

    @Override
    public void onLoadMore() {
        this.fragment.isRefreshing = false;
        this.fragment.refreshList(true);
    }
}
