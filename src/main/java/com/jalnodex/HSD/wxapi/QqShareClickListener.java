/*
 * Click handler for the QQ button. It sets share way 3 and calls doShare at once, with no install
 * check, unlike the WeChat handlers.
 */
package com.jalnodex.HSD.wxapi;

import android.view.View;

/**
 * QQ点击事件监听器
 */
class QqShareClickListener implements View.OnClickListener {

    final WXEntryActivity activity;

    QqShareClickListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.shareWay = 3;

        // 正常分享
        activity.doShare();
    }

}
