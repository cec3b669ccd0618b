/*
 * Self-rescheduling poll step that PayManager posts on its handler, sharing the elapsedSeconds
 * counter with it.
 */
package com.jalnodex.HSD.common;

/**
 * 每3秒查询一次支付结果，累计60秒后按超时处理
 */
class PollTask implements Runnable
{
	
	final PayManager payManager;
    final String orderId;
    final String paytype;
    final String jsonarr;

    PollTask(PayManager payManager1, String orderId1, String paytype1, String jsonarr1)
    {
        payManager = payManager1;
        orderId = orderId1;
        paytype = paytype1;
        jsonarr = jsonarr1;
    }

    @Override
    public void run()
    {
        // Queries run at 0, 3, …, 57 seconds, 20 in all, and the run at 60 reports -1. The
        // equality check depends on steps of 3 from 0 landing exactly on 60.
        if (payManager.elapsedSeconds == 60)
        {
            payManager.elapsedSeconds = 0;
            payManager.notifyPayResult(-1);
            return;
        } else
        {
            payManager.queryPayResult(orderId, paytype, jsonarr);
            payManager.elapsedSeconds = payManager.elapsedSeconds + 3;
            // The loop stops when notifyPayResult removes this pending callback.
            payManager.handler.postDelayed(this, 3000L);
            return;
        }
    }
}
