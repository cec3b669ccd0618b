package com.jalnodex.HSD.widget;

import android.view.View;

class HeadNaviRightClickListener implements View.OnClickListener {
    final HeadNaviBar bar;

    HeadNaviRightClickListener(HeadNaviBar b) {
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
