/*
 * Runnable posted by startLoadMore that calls onLoadMore on the list's current listener.
 */
package com.jalnodex.HSD.widget;

class XListViewLoadMoreTask implements Runnable {
    final XListView listView;

    XListViewLoadMoreTask(XListView x) {
        listView = x;
    }

    @Override
    public void run() {
        listView.listener.onLoadMore();
    }
}
