/*
 * Click handler that closes the dialog shown through DialogUtils, leaving the stored
 * BrowsingHistoryActivity and its history untouched.
 */
package com.jalnodex.HSD.my;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;

class BrowsingHistoryClickListener implements View.OnClickListener {

	BrowsingHistoryActivity activity;

	BrowsingHistoryClickListener(BrowsingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
	}
}
