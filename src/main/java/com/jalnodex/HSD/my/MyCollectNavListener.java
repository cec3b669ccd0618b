/*
 * The left button closes the collected-merchants screen. The right button toggles edit mode, but
 * only when the list holds at least one merchant, so an empty list never enters edit mode.
 */
package com.jalnodex.HSD.my;

import android.view.View;

import com.jalnodex.HSD.widget.HeadNaviBar;

class MyCollectNavListener implements HeadNaviBar.OnHeadNaviBarListener {
	
	final MyCollectListActivity activity;
	
	MyCollectNavListener(MyCollectListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLeftClick(View v) {
		activity.finish();
	}

	@Override
	public void onRightClick(View v) {
		if (activity.merchants.size() > 0) {
			if (activity.isEditMode) {
				activity.exitEditMode();
			} else {
				activity.enterEditMode();
			}
		}
	}

}
