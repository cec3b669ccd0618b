/*
 * Receives WeChat payment results: the WeChat API handles the launching intent in onCreate and any
 * later one in onNewIntent, then calls onResp. On success it logs two analytics events and asks
 * PayManager to start payment for the order held statically in OrderPayActivity, using the stored
 * user id. A failure, a cancel or a missing order shows a toast and closes the screen.
 */
package com.jalnodex.HSD.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.common.PayManager;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.merchant.OrderPayActivity;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private PayManager paymentHelper;
	private String userId = "";
	private IWXAPI wxApi;

	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initWxApi();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type 5 are handled, and within them only codes 0, -1 and -2. Anything
		// else leaves the activity open with no toast.
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				// 统计微信支付事件
				com.umeng.analytics.MobclickAgent.onEvent(this, "HSD_pay_weixin");
				com.umeng.analytics.MobclickAgent.onEvent(this, "HSD_pay");
				// 进行支付流程
				paymentHelper = PayManager.getInstance();
				paymentHelper.init(this);
				if (OrderPayActivity.order != null) {

					User user = (User) SharedPrefs.readObject(
							getApplicationContext(), "sp_data", "user");
					if (user != null && !TextUtils.isEmpty(user.getUserId())) {
						// A missing user or an empty id falls back to an empty string, which is
						// still passed to startPay.
						userId = user.getUserId();
					} else {
						userId = "";
					}

					// 微信支付
					paymentHelper.startPay(OrderPayActivity.order.getOrderNum(), "2", userId,
							new PayResultCallback(this));
				} else {
					ToastUtil.show(this, R.string.pay_fail);
					finish();
				}

			}

			else if (resp.errCode == -1) {
				ToastUtil.show(this, R.string.pay_fail);
				finish();
			} else if (resp.errCode == -2) {
				ToastUtil.show(this, R.string.cancel_pay);
				finish();
			}
		}
	}
}
