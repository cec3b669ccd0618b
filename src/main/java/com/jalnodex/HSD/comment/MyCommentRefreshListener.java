/*
 * Connects the list's pull gestures to MyCommentListActivity: pulling down resets to page one in
 * replace mode, and pulling up keeps the advanced page and appends the next results.
 */
package com.jalnodex.HSD.comment;

import com.jalnodex.HSD.widget.XListView;

class MyCommentRefreshListener implements XListView.IXListViewListener {

    final MyCommentListActivity activity;

    MyCommentRefreshListener(MyCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshing = true;
        activity.page = 1;
        activity.loadComments(true);
    }

    @Override
    public void onLoadMore() {
        activity.refreshing = false;
        activity.loadComments(true);
    }
}
