/*
 * On the refresh-order broadcast, finds the fragment for the tab currently shown and calls
 * onEntityLoaded(null) on it, so only the visible tab reloads. If no fragment is found under that
 * tag, nothing happens.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnodex.HSD.base.BaseFragment;

class OrderNavigationNewRefreshReceiver extends BroadcastReceiver {
	
	final OrderNavigationActivityNew activity;
	
	OrderNavigationNewRefreshReceiver(OrderNavigationActivityNew activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnodex.cdz.refresh_order".equals(intent.getAction())) {
			BaseFragment fragment = activity.findFragmentByTag(activity.tabHost.getCurrentTabTag());
			if (fragment != null) {
				fragment.onEntityLoaded(null);
			}
		}
	}
}
