/*
 * Click handler for the WeChat friends button. It sets share way 1 and shares only if WeChat is
 * installed; unlike the Moments handler, it does not check the supported API level.
 */
package com.jalnodex.HSD.wxapi;

import android.view.View;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.ToastUtil;

/**
 * 微信朋友点击分享监听器
 */
class WeixinShareClickListener implements View.OnClickListener {

    final WXEntryActivity activity;

    WeixinShareClickListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareWay = 1;

        // 1.是否安装了微信
        if (activity.wxApi.isWXAppInstalled()) {

                // 正常分享
                activity.doShare();
        } else {
            ToastUtil.show(activity, R.string.share_weixin_error);
        }
    }

}
