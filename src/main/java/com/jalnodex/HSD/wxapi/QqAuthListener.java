package com.jalnodex.HSD.wxapi;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.ToastUtil;

/**
 * QQ分享回调
 */
class QqAuthListener implements com.tencent.tauth.b {

    /**
     * Turns each QQ callback into a toast and closes the share sheet.
     */
    final WXEntryActivity activity;

    QqAuthListener(WXEntryActivity wXEntryActivity) {
        activity = wXEntryActivity;
    }


    @Override
    public void a(Object response) {
        // Skips an activity that is already finishing, so a repeated callback shows no second
        // toast.
        if (null != activity && !activity.isFinishing()) {
            ToastUtil.show(activity, R.string.common_share_success);
            activity.finish();
        }
    }

    @Override
    public void a(com.tencent.tauth.d error) {
        if (null != activity && !activity.isFinishing()) {
            ToastUtil.show(activity, R.string.common_share_fail);
            activity.finish();
        }
    }

    @Override
    public void a() {
        // The no-argument callback closes the sheet without a toast.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

}
