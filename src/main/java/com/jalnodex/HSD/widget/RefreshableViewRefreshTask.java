/*
 * Calls the RefreshableView's refreshListener.onRefresh on whichever thread runs it, so a refresh
 * can be posted to run later.
 */
package com.jalnodex.HSD.widget;

class RefreshableViewRefreshTask implements Runnable {
    final RefreshableView refreshableView;

    RefreshableViewRefreshTask(RefreshableView v) {
        refreshableView = v;
    }

    @Override
    public void run() {
        // Runs without a null check, so refreshListener must be set before this is posted.
        refreshableView.refreshListener.onRefresh();
    }
}
