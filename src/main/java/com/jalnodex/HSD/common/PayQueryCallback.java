/*
 * Handles each poll response. When the code is 0, it parses the data object into a PayResult
 * stored on PayManager and ends polling with type 1 once the status is non-empty and not "2". Any
 * other response, network error or timeout is ignored, so PollTask keeps polling until its
 * 60-second limit.
 */
package com.jalnodex.HSD.common;

import android.text.TextUtils;

import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.entity.PayResult;

import org.json.JSONObject;

class PayQueryCallback implements NetCallBack
{
	
	final PayManager payManager;

    PayQueryCallback(PayManager payManager1)
    {
        payManager = payManager1;
    }

    @Override
    public void setAsyncJsonCallBack(String url, JSONObject jsonobject)
    {
        try
        {
            if (jsonobject.getInt("code") == 0)
            {

                JSONObject result = jsonobject.getJSONObject("data");
                String json = result == null ? "" : result.toString();

                // The result is stored before the status check, so an in-progress result is still
                // what the callback receives if the poll later times out.
                payManager.payResult = JsonParser.getInstance().fromJson(json, PayResult.class);

                // 支付结果不为"2"时结束轮询
                if (payManager.payResult != null && !TextUtils.isEmpty(payManager.payResult.getPayResult())
                        && !"2".equals(payManager.payResult.getPayResult()))
                {
                    payManager.notifyPayResult(1);
                    return;
                }
            }
            return;
        }
        catch (Exception exception)
        {
            // Missing keys or parse failures end up here and are only logged, and polling
            // continues.
            exception.printStackTrace();
        }
    }

    @Override
    public void setNetWorkErrorCode(String url, int i)
    {
    }

    @Override
    public void setTimeoutError(String url)
    {
    }
}
