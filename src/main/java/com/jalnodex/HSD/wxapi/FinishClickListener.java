/*
 * Closes the share activity when its background layout is tapped; the buttons inside handle their
 * own clicks.
 */
package com.jalnodex.HSD.wxapi;

import android.view.View;

/**
 * 默认的，点击分享界面消失
 */
class FinishClickListener implements View.OnClickListener {

    final WXEntryActivity activity;

    FinishClickListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
