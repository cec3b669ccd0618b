/*
 * Singleton that runs a payment-result poll. startPay shows a progress indicator and posts a
 * PollTask, which calls queryPayResult every 3 seconds; its PayQueryCallback stores the parsed
 * PayResult here. notifyPayResult ends a round: it hides the progress, removes the pending poll,
 * hands the type and result to the callback once, and resets the counter. init must run before
 * startPay, which uses both activity and handler.
 */
package com.jalnodex.HSD.common;

import android.app.Activity;
import android.os.Handler;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.PayResultCallBack;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.entity.PayResult;

public class PayManager
{
    private static PayManager instance;
    private Activity activity;
    PayResult payResult;
    private PayResultCallBack callback;
    /**
     * Created in init on the calling thread's looper, and every poll step runs on that thread.
     */
    Handler handler;
    /**
     * Seconds polled so far, increased by 3 per query in PollTask. Reaching 60 counts as a
     * timeout.
     */
    int elapsedSeconds;
    private Runnable pollTask;

    private PayManager()
    {
    }

    public static synchronized PayManager getInstance()
    {
        if (instance == null)
        {
            instance = new PayManager();
        }
        return instance;
    }

    final void queryPayResult(String orderId, String paytype, String jsonarr)
    {
        ServerApi.requestRechargeResult(orderId, paytype, jsonarr, new PayQueryCallback(this));
    }

    /**
     * type is 1 from PayQueryCallback when a final status arrives and -1 from PollTask on timeout.
     */
    public void notifyPayResult(int type)
    {
        ToastUtil.dismissProgress();
        if (handler != null && pollTask != null)
        {
            handler.removeCallbacks(pollTask);
        }
        if (callback != null)
        {
            callback.onPayResult(type, payResult);
            // Cleared so the callback fires at most once per startPay, even if a late response
            // arrives.
            callback = null;
        }
        elapsedSeconds = 0;
    }

    public void init(Activity activity)
    {
        this.activity = activity;
        handler = new Handler();
    }

    /**
     * 开始支付
     *
     * @param orderId  订单号
     * @param paytype  支付方式
     * @param jsonarr  支付方式所需要的信息
     * @param callback 回调函数
     */
    public void startPay(String orderId, String paytype, String jsonarr, PayResultCallBack callback)
    {
        ToastUtil.showProgress(activity, activity.getString(R.string.pay_wait));
        this.callback = callback;
        // an earlier order's result is not this one's
        payResult = null;
        // post runs the first query as soon as the handler's looper is free. The task then reposts
        // itself.
        pollTask = new PollTask(this, orderId, paytype, jsonarr);
        handler.post(pollTask);
    }
}
