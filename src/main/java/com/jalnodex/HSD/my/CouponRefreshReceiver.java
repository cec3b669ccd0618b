/*
 * On the refresh-order broadcast, resets the coupon activity to page 1 with no load-more in
 * progress and asks it to load orders again; other actions are ignored.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CouponRefreshReceiver extends BroadcastReceiver {
    
	final CouponActivity activity;
	
	CouponRefreshReceiver(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnodex.cdz.refresh_order".equals(intent.getAction())) {
			activity.pageIndex = 1;
			activity.loadingMore = false;
			activity.loadOrders();
		}
	}
}
