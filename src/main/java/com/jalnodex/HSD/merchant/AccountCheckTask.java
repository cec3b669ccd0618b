/*
 * Asks the payment SDK on a worker thread whether a payment account exists, then posts the boolean
 * result to the activity's handler.
 */
package com.jalnodex.HSD.merchant;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckTask implements Runnable {

    final OrderPayActivity activity;

    AccountCheckTask(OrderPayActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(activity);
        boolean result = payTask.checkAccountIfExist();
        Message msg = new Message();
        // Code 2 marks an account-check reply; PayRunnable posts pay results under code 1 on the
        // same handler.
        msg.what = 2;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
