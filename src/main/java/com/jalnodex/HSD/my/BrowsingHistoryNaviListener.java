/*
 * Header-bar handler for the browsing-history screen: the left button closes the activity, and the
 * right button asks it to show the clear-history confirmation dialog.
 */
package com.jalnodex.HSD.my;

import android.view.View;

import com.jalnodex.HSD.widget.HeadNaviBar;

class BrowsingHistoryNaviListener implements HeadNaviBar.OnHeadNaviBarListener {

	BrowsingHistoryActivity activity;

	BrowsingHistoryNaviListener(BrowsingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(View leftView) {
		activity.finish();
	}

	@Override
	public void onRightClick(View rightView) {
		activity.showClearDialog();
	}
}
