/*
 * Runs the SDK payment for the given order string on a worker thread, because the SDK call blocks,
 * and posts the raw result string to the activity's handler.
 */
package com.jalnodex.HSD.merchant;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

    final OrderPayActivity activity;
    final String payInfo;

    PayRunnable(OrderPayActivity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo);
        Message msg = new Message();
        // Code 1 marks a pay result; AccountCheckTask uses 2 for its account check.
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
