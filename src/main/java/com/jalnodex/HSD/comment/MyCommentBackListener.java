/*
 * Header-bar listener for the user's comment list: the left button finishes the activity and the
 * right button does nothing.
 */
package com.jalnodex.HSD.comment;

import android.view.View;

import com.jalnodex.HSD.widget.HeadNaviBar;

class MyCommentBackListener implements HeadNaviBar.OnHeadNaviBarListener {

    final MyCommentListActivity activity;

    MyCommentBackListener(MyCommentListActivity activity) {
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
