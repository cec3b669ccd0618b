/*
 * Confirm handler for the clear-history dialog: it asks the activity to clear its history first,
 * then dismisses the dialog through DialogUtils.
 */
package com.jalnodex.HSD.my;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;

class BrowsingHistoryConfirmListener implements View.OnClickListener {

	BrowsingHistoryActivity activity;

	BrowsingHistoryConfirmListener(BrowsingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearHistory();
		DialogUtils.dismissDialog();
	}
}
