package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.util.ToastUtil;

class OrderDetailRefreshReceiver extends BroadcastReceiver {
	
	final OrderDetailActivity activity;
	
	OrderDetailRefreshReceiver(OrderDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnodex.cdz.refresh_order".equals(intent.getAction())) {
			// With no order loaded nothing happens. Otherwise it shows the loading dialog (dealData
			// dismisses it) and loads the order detail again.
			if (activity.order != null) {
				ToastUtil.showLoading(activity);
				ServerApi.requestOrderDetail("1", OrderDetailActivity.class.getSimpleName(), activity.order.getOrderId(), activity.user.getUserId(), activity);
			}
		}
	}
}
