/*
 * Reports the three outcomes of a QQ share from the Tencent SDK on WXEntryActivity. Success and
 * error each show their own toast, cancel shows none, and each one then finishes the activity.
 */
package com.jalnodex.HSD.wxapi;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享回调
 */
class QqShareListener implements IUiListener {

    /**
     * Turns each QQ callback into a toast and closes the share sheet.
     */
    final WXEntryActivity activity;

    QqShareListener(WXEntryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onComplete(Object response) {
        // Skips an activity that is already finishing, so a repeated callback shows no second
        // toast.
        if (null != activity && !activity.isFinishing()) {
            ToastUtil.show(activity, R.string.common_share_success);
            activity.finish();
        }
    }

    @Override
    public void onError(UiError error) {
        // The same guard as onComplete, here for a failed share.
        if (null != activity && !activity.isFinishing()) {
            ToastUtil.show(activity, R.string.common_share_fail);
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
        // The no-argument callback closes the sheet without a toast.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

}
