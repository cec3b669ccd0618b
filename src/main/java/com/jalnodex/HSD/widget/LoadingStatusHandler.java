/*
 * Turns each message's what into a DialogLoading status and hides, shows or retitles the loading
 * dialog; for SHOW the flag is arg1 equal to 1, and obj goes through String.valueOf as the text.
 */
package com.jalnodex.HSD.widget;

import android.os.Handler;
import android.os.Message;

final class LoadingStatusHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (DialogLoading.STATUS.valueOf(msg.what)) {
            case HIDE:
                DialogLoading.dismissLoading();
                break;
            case SHOW:
                DialogLoading.showLoading(msg.arg1 == 1, String.valueOf(msg.obj));
                break;
            case REFRESH:
                DialogLoading.setLoadingText(String.valueOf(msg.obj));
                break;
        }
        super.handleMessage(msg);
    }
}
