/*
 * Receives the update check result for MainActivity and shows it through the activity's
 * UpdateManager, passing isForce through; a null update shows nothing.
 */
package com.jalnodex.HSD.main;

import com.jalnodex.HSD.callback.UpdateCallBack;
import com.jalnodex.HSD.entity.Update;

class UpdateCheckListener implements UpdateCallBack {

	final MainActivity mainActivity;

	UpdateCheckListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void setUpdateCallBack(boolean isForce, Update u) {
		if (u != null) {
			mainActivity.updateManager.showUpdate(false, isForce, u);
		}
	}
}
