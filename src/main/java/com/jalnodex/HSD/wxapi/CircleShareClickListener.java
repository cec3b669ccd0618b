/*
 * Click handler for the WeChat Moments button. It marks share way 2 on the activity and shares
 * only when WeChat is installed and its supported API level reaches the threshold; otherwise it
 * shows an error toast.
 */
package com.jalnodex.HSD.wxapi;

import android.view.View;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.ToastUtil;

/**
 * 朋友圈点击监听器
 */
class CircleShareClickListener implements View.OnClickListener {

    final WXEntryActivity activity;

    CircleShareClickListener(WXEntryActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        // doShare and the later dispatch read this field, so it must be set before the call.
        activity.shareWay = 2;

        // 1.是否安装了微信
        if (activity.wxApi.isWXAppInstalled()) {
            // 2.微信是否版本支持（朋友圈所需的最低 API 版本）
            if (activity.wxApi.getWXAppSupportAPI() >= 553779201) {

                // 正常分享
                activity.doShare();

            } else {
                ToastUtil.show(activity, R.string.share_circle_friends_error);
            }
        } else {
            ToastUtil.show(activity, R.string.share_weixin_error);
        }
    }

}
