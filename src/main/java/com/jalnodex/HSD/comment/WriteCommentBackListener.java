/*
 * Header-bar listener for the write-comment screen: the left button finishes the activity and the
 * right button does nothing.
 */
package com.jalnodex.HSD.comment;

import android.view.View;

import com.jalnodex.HSD.widget.HeadNaviBar;

class WriteCommentBackListener implements HeadNaviBar.OnHeadNaviBarListener {

    final WriteCommentActivity activity;

    WriteCommentBackListener(WriteCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
    }
}
