/*
 * Follows the same rule as the load listener: a footer click starts a load only when no refresh is
 * running.
 */
package com.jalnodex.HSD.widget;

import android.view.View;

class XListViewRetryClickListener implements View.OnClickListener {
    final XListView listView;

    XListViewRetryClickListener(XListView x) {
        listView = x;
    }

    @Override
    public void onClick(View v) {
        if (!listView.refreshing) {
            listView.startLoadMore();
        }
    }
}
