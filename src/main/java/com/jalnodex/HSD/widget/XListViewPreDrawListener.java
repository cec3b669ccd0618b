/*
 * Copies the header content's height into headerContentHeight just before the first draw, then
 * removes itself so later draws keep that value.
 */
package com.jalnodex.HSD.widget;

import android.view.ViewTreeObserver;

class XListViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final XListView listView;

    XListViewPreDrawListener(XListView x) {
        listView = x;
    }

    @Override
    public boolean onPreDraw() {
        listView.headerContentHeight = listView.headerContent.getHeight();
        listView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
