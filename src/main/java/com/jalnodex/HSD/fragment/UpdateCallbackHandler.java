/*
 * Receives an update check result and stores the flag and info on MoreFragment. With refreshAfter
 * set, it passes them to the update manager's handleUpdate; otherwise it only refreshes the
 * version text.
 */
package com.jalnodex.HSD.fragment;

import com.jalnodex.HSD.callback.UpdateCallBack;
import com.jalnodex.HSD.entity.Update;

class UpdateCallbackHandler implements UpdateCallBack {

	final MoreFragment fragment;

	final boolean refreshAfter;

	UpdateCallbackHandler(MoreFragment fragment, boolean refreshAfter) {
		this.fragment = fragment;
		this.refreshAfter = refreshAfter;
	}

	@Override
	public void setUpdateCallBack(boolean hasUpdate, Update info) {
		fragment.hasUpdate = hasUpdate;
		fragment.updateInfo = info;
		if (refreshAfter) {
			fragment.updateManager.handleUpdate(true, fragment.hasUpdate, fragment.updateInfo);
		} else {
			fragment.refreshVersionText();
		}
	}

}
