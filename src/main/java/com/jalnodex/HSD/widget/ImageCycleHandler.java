/*
 * On every message, whatever it holds, moves the cycle view's shared current position forward by
 * one and shows that pager page.
 */
package com.jalnodex.HSD.widget;

import android.os.Handler;
import android.os.Message;

class ImageCycleHandler extends Handler {
    final ImageCycleView cycleView;

    ImageCycleHandler(ImageCycleView v) {
        cycleView = v;
    }

    @Override
    public void handleMessage(Message msg) {
        cycleView.currentPosition++;
        cycleView.viewPager.setCurrentItem(cycleView.currentPosition);
    }
}
