package com.jalnodex.HSD.widget;

import android.view.View;

class HeadNaviLeftBackListener implements View.OnClickListener {
    final HeadNaviBar bar;

    HeadNaviLeftBackListener(HeadNaviBar b) {
        bar = b;
    }

    @Override
    public void onClick(View v) {
        // Routed to onBackClick rather than onClick; dropped without a listener.
        if (null != bar.listener) {
            bar.listener.onBackClick(v);
        }
    }
}
