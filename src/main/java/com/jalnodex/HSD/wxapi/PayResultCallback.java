/*
 * Branches on the type code and, for type 1, on the payResult string. It reaches the pay screen
 * through OrderPayActivity's static order and instance fields, and finishes this activity on every
 * handled path.
 */
package com.jalnodex.HSD.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.PayResultCallBack;
import com.jalnodex.HSD.entity.PayResult;
import com.jalnodex.HSD.merchant.OrderPayActivity;
import com.jalnodex.HSD.merchant.PayResultActivity;
import com.jalnodex.HSD.util.ToastUtil;

/**
 * The server's answer on a WeChat payment: paid opens the result screen and closes the pay screen,
 * a timeout or a voided order shows its toast; then this screen closes.
 */
class PayResultCallback implements PayResultCallBack {

    final WXPayEntryActivity activity;

    PayResultCallback(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(int type, PayResult payResult) {
        // -1 is the timeout answer. A type other than -1 or 1 changes nothing and leaves this
        // screen open.
        if (type == -1) {
            ToastUtil.showToast(activity, R.string.pay_time_out);
            activity.finish();
        } else if (type == 1) {
            // "1" means paid and "4" means voided; any other value closes this screen without a
            // message.
            if ("1".equals(payResult.getPayResult())) {
                Intent intent = new Intent(activity, PayResultActivity.class);
                // The result screen gets the order from OrderPayActivity's static field, so that
                // field must still hold the order being paid.
                intent.putExtra("order", OrderPayActivity.order);
                intent.putExtra("payResult", payResult);
                activity.startActivity(intent);
                // the pay screen closes as it does after Alipay, and tells its caller the order is paid
                if (OrderPayActivity.instance != null) {
                    // RESULT_OK goes to whatever started the pay screen for a result.
                    OrderPayActivity.instance.setResult(Activity.RESULT_OK);
                    OrderPayActivity.instance.finish();
                }
            } else if ("4".equals(payResult.getPayResult())) {
                ToastUtil.showToast(activity, R.string.voided_order);
            }
            activity.finish();
        }
    }
}
