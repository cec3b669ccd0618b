/*
 * Header-bar listener for the merchant comment list: the left button finishes the activity and the
 * right button does nothing.
 */
package com.jalnodex.HSD.comment;

import android.view.View;

import com.jalnodex.HSD.widget.HeadNaviBar;

class MerCommentBackListener implements HeadNaviBar.OnHeadNaviBarListener {

    final MerCommentListActivity activity;

    MerCommentBackListener(MerCommentListActivity activity) {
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
