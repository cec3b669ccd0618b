/*
 * Cancel button handler for a person-center dialog; it only dismisses the dialog through
 * DialogUtils and leaves the activity state as it was.
 */
package com.jalnodex.HSD.my;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;

class PersonCenterDialogCancelListener implements View.OnClickListener {

	PersonCenterActivity activity;

	PersonCenterDialogCancelListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
	}
}
