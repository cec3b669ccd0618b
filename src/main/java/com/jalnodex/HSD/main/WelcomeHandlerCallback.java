/*
 * Handles messages for the welcome screen. On what 0 it reads isFirstLoad from the sp_config
 * preferences, which defaults to true when it was never saved. It opens the guide screen when the
 * flag is true and the main screen otherwise, then finishes the welcome activity so it is not left
 * behind the next screen.
 */
package com.jalnodex.HSD.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnodex.HSD.util.SharedPrefs;

class WelcomeHandlerCallback implements Handler.Callback{

	final WelcomeActivity activity;
	
	WelcomeHandlerCallback(WelcomeActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Boolean isFirstLoad = SharedPrefs.getBoolean(activity, "sp_config", "isFirstLoad", true);

			Intent intent = new Intent(activity,
					isFirstLoad ? GuideActivity.class : MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;

		default:
			break;
		}
		return false;
	}

}
