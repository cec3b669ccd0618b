/*
 * Sends each click to the bar's listener as onRightClick; the listener is read on every click, so
 * later changes apply.
 */
package com.jalnodex.HSD.widget;

import android.view.View;

class HeadNaviRightClickListener implements View.OnClickListener {
    final HeadNaviBar bar;

    HeadNaviRightClickListener(HeadNaviBar b) {
        bar = b;
    }

    @Override
    public void onClick(View v) {
        // Dropped without a listener.
        if (null != bar.listener) {
            bar.listener.onRightClick(v);
        }
    }
}
