/*
 * Handles payment messages for OrderPayActivity. Message 1 carries a result string parsed into a
 * ZFBPayResult. Cancelled and error statuses only show a toast; any other status records analytics
 * events and calls startPay with the order number, "1", the user id and an OrderPayCallback.
 * Message 2 carries a Boolean readiness flag, which is stored on the activity.
 */
package com.jalnodex.HSD.merchant;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.entity.ZFBPayResult;
import com.jalnodex.HSD.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

class OrderPayResultHandler implements Handler.Callback {
	final OrderPayActivity activity;

	OrderPayResultHandler(OrderPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ZFBPayResult payResult = new ZFBPayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "6001")) {// 用户取消了支付
				ToastUtil.showToastRes(activity, R.string.cancel_pay);
			} else if (TextUtils.equals(resultStatus, "6002")) {// 支付出错
				ToastUtil.showToastRes(activity, R.string.pay_zfb_error);
			} else {
				// 向后台确认支付结果
				MobclickAgent.onEvent(activity, "HSD_pay_zhifubao");
				MobclickAgent.onEvent(activity, "HSD_pay");
				activity.environmentChecker.startPay(OrderPayActivity.order.getOrderNum(), "1", activity.user.getUserId(),
						new OrderPayCallback(this));
			}
			break;
		case 2:// 支付宝环境检测结果
			ToastUtil.dismiss();
			// A false flag also shows an error toast and unchecks the payment option, so it cannot
			// stay selected.
			activity.zhifubaoReady = (Boolean) msg.obj;
			if (!(Boolean) msg.obj) {
				ToastUtil.showToastRes(activity, R.string.pay_zfb_error);
				activity.zhifubaoCheck.setChecked(false);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
