/*
 * Click listener that closes the dialog currently shown through DialogUtils, whichever view was
 * clicked.
 */
package com.jalnodex.HSD.main;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;

class NoticeDismissClickListener implements View.OnClickListener{

	final NoticeActivity activity;
	
	NoticeDismissClickListener(NoticeActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
	}


}
