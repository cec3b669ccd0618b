/*
 * Runnable posted on an armed release that calls onRefresh on the list's current listener.
 */
package com.jalnodex.HSD.widget;

class XListViewRefreshTask implements Runnable {
    final XListView listView;

    XListViewRefreshTask(XListView x) {
        listView = x;
    }

    @Override
    public void run() {
        listView.listener.onRefresh();
    }
}
