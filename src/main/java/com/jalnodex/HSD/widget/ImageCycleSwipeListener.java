/*
 * Pauses the cycle view's auto-scroll while a finger moves, then on release shifts the shared
 * position by one page toward the swipe and restarts auto-scroll.
 */
package com.jalnodex.HSD.widget;

import android.view.MotionEvent;
import android.view.View;

class ImageCycleSwipeListener implements View.OnTouchListener {
    final ImageCycleView cycleView;
    float downX;
    float upX;

    ImageCycleSwipeListener(ImageCycleView v) {
        cycleView = v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                cycleView.stopAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                // A leftward swipe (down x above up x) moves one page forward and a rightward one
                // moves one back; equal x leaves the position.
                if (downX - upX > 0) {
                    cycleView.currentPosition++;
                }
                if (downX - upX < 0) {
                    cycleView.currentPosition--;
                }
                cycleView.startAutoScroll();
                break;
            default:
                break;
        }
        return false;
    }
}
