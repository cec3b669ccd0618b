/*
 * Click handler for the Weibo button. It sets share way 4, which dispatchShare routes to the Weibo
 * task, then calls doShare with no prior check.
 */
package com.jalnodex.HSD.wxapi;

import android.view.View;

/**
 * 新浪微博点击事件监听器
 */
class WeiboShareClickListener implements View.OnClickListener {

    final WXEntryActivity activity;

    WeiboShareClickListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.shareWay = 4;

        // 正常分享
        activity.doShare();
    }

}
