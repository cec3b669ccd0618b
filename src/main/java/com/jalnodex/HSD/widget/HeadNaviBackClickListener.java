/*
 * Relays a click on the HeadNaviBar's back control to its listener's onLeftClick. It reads
 * bar.listener at click time, so a listener set later still gets the click.
 */
package com.jalnodex.HSD.widget;

import android.view.View;

class HeadNaviBackClickListener implements View.OnClickListener {
    final HeadNaviBar bar;

    HeadNaviBackClickListener(HeadNaviBar b) {
        bar = b;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set on the bar.
        if (null != bar.listener) {
            bar.listener.onLeftClick(v);
        }
    }
}
