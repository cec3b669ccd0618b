/*
 * Handles a click on a dialog button that clears notices: it closes the shared dialog, shows the
 * activity's loading view, and sends a remove request for the current user.
 */
package com.jalnodex.HSD.main;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.common.ServerApi;

class NoticeClearClickListener implements View.OnClickListener{

	final NoticeActivity activity;
	final int type;
	
	NoticeClearClickListener(NoticeActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}
	
	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
		activity.loadingView.setVisibility(View.VISIBLE);
		
		// Only types 1 and 2 send a request. Each type maps to its own first argument, and the
		// activity is passed along with it.
		if (1 == type) {
			ServerApi.removeNotice("5",NoticeActivity.class.getSimpleName(), type, activity.user.getUserId(), activity);
		} else if (2 == type) {
			ServerApi.removeNotice("6",NoticeActivity.class.getSimpleName(), type, activity.user.getUserId(), activity);
		}
	}

}
