/*
 * On the refresh-order broadcast, reads the "category" extra and tells the matching fragment to
 * reload by calling onEntityLoaded(null). A missing, empty or "1" category goes to the category
 * fragment, and "2" goes to the popcorn fragment. A fragment that is still null is skipped, and
 * other categories are ignored.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class OrderNavigationRefreshReceiver extends BroadcastReceiver {
	
	final OrderNavigationActivity activity;
	
	OrderNavigationRefreshReceiver(OrderNavigationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnodex.cdz.refresh_order".equals(intent.getAction())) {
			String category = intent == null ? "" : intent.getStringExtra("category");
			if (category == null || TextUtils.isEmpty(category) || (category != null && "1".equals(category))) {
				if(activity.cateFragment != null){
					activity.cateFragment.onEntityLoaded(null);
				}
			}else if("2".equals(category)){
				if(activity.popcornFragment != null){
					activity.popcornFragment.onEntityLoaded(null);
				}
			}
		}
	}
}
