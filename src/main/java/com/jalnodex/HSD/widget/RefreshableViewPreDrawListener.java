/*
 * Copies the header content's measured height into refreshHeight just before the first draw, then
 * unregisters itself so this happens once.
 */
package com.jalnodex.HSD.widget;

import android.view.ViewTreeObserver;

class RefreshableViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final RefreshableView refreshableView;

    RefreshableViewPreDrawListener(RefreshableView v) {
        refreshableView = v;
    }

    @Override
    public boolean onPreDraw() {
        refreshableView.refreshHeight = refreshableView.headerContent.getHeight();
        refreshableView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
