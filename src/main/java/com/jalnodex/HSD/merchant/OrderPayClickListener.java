/*
 * Click listener that dismisses the dialog shown through DialogUtils, whichever view was clicked;
 * it keeps a reference to its OrderPayActivity.
 */
package com.jalnodex.HSD.merchant;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;

class OrderPayClickListener implements View.OnClickListener {
	final OrderPayActivity activity;

	OrderPayClickListener(OrderPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
	}
}
