/*
 * Turns a payment status result into UI: a timeout or a voided order shows a toast, and a paid
 * order opens the result screen and closes the pay screen.
 */
package com.jalnodex.HSD.merchant;

import android.app.Activity;
import android.content.Intent;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.PayResultCallBack;
import com.jalnodex.HSD.entity.PayResult;
import com.jalnodex.HSD.util.ToastUtil;

class OrderPayCallback implements PayResultCallBack {

    /**
     * The screen itself is reached through this handler's activity field.
     */
    final OrderPayResultHandler activity;

    OrderPayCallback(OrderPayResultHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(int type, PayResult payResult) {
        // -1 means a timeout; only type 1 carries a result to inspect, and any other type is
        // ignored.
        if (type == -1) {
            ToastUtil.showToast(activity.activity, R.string.pay_time_out);
        } else if (type == 1) {
            // "1": paid, "4": order voided
            if ("1".equals(payResult.getPayResult())) {
                Intent intent1 = new Intent(activity.activity, PayResultActivity.class);
                // The order comes from the static OrderPayActivity.order, so that field must be
                // set before this callback fires.
                intent1.putExtra("order", OrderPayActivity.order);
                intent1.putExtra("payResult", payResult);
                activity.activity.startActivity(intent1);
                // RESULT_OK is set before finish() so the screen that launched the pay screen sees
                // success; a payResult other than "1" or "4" does nothing.
                activity.activity.setResult(Activity.RESULT_OK);
                activity.activity.finish();
            } else if ("4".equals(payResult.getPayResult())) {
                ToastUtil.showToast(activity.activity, R.string.voided_order);
            }
        }
    }
}
