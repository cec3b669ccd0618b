/*
 * Logout button handler: it closes the dialog, shows the loading indicator, then sends the logout
 * request tagged "2" for the current user's id, passing the activity as the request's last
 * argument so the reply reaches it under that tag.
 */
package com.jalnodex.HSD.my;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.common.RequestApi;
import com.jalnodex.HSD.util.ToastUtil;

class PersonCenterLogoutListener implements View.OnClickListener {

	PersonCenterActivity activity;

	PersonCenterLogoutListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
		ToastUtil.showLoading(activity);
		RequestApi.logout("2", PersonCenterActivity.class.getSimpleName(),
				activity.user.getUserId(), activity);
	}
}
