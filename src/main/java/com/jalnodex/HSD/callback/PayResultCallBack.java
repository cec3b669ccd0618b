/*
 * Receives a payment outcome as a status code plus parsed details.
 */
package com.jalnodex.HSD.callback;

import com.jalnodex.HSD.entity.PayResult;

public interface PayResultCallBack {
	/**
	 * 
	 * 支付结果回调
	 * @param payResult 支付结果详细返回字段
	 */
	void onPayResult(int status, PayResult payResult);
}
