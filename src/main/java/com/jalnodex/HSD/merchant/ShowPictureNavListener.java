/*
 * Header bar listener for the picture screen: the left button closes the activity, and the right
 * button does nothing.
 */
package com.jalnodex.HSD.merchant;

import android.view.View;

import com.jalnodex.HSD.widget.HeadNaviBar;

class ShowPictureNavListener implements HeadNaviBar.OnHeadNaviBarListener {

    final ShowPictureActivity activity;

    ShowPictureNavListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view) {
        activity.finish();
    }

    @Override
    public void onRightClick(View view) {

    }
}
