/*
 * Handles the local login broadcast that MainActivity registers: it reloads the stored user from
 * sp_data into the activity and has MyFragment redraw its user view.
 */
package com.jalnodex.HSD.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.entity.User;

/**
 * 登录广播接收器，刷新用户信息
 */
class LoginReceiver extends BroadcastReceiver {

	final MainActivity mainActivity;

	LoginReceiver(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored.
		if ("com.jalnodex.cdz.login".equals(action)) {
			mainActivity.user = (User) SharedPrefs.get(mainActivity,"sp_data","user");
			mainActivity.myFragment.refreshUserView();
		}
	}
}
