/*
 * Starts MainActivity and finishes the guide when, on the last page, a touch moves more than 200
 * raw pixels to the left of where it went down.
 */
package com.jalnodex.HSD.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 在最后一页向左滑动时进入主页
 */
class GuideTouchListener implements View.OnTouchListener {

	final GuideActivity guideActivity;

	GuideTouchListener(GuideActivity guide) {
		this.guideActivity = guide;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break here: the down event falls through to the move check, where its
			// distance is 0.
			guideActivity.touchStartX = event.getRawX();
		case MotionEvent.ACTION_MOVE:
			if (guideActivity.currentPage == guideActivity.pageViews.size() - 1) {
				// Once finishing, later moves of the same swipe start nothing more.
				if (guideActivity.touchStartX - event.getRawX() > 200 && !guideActivity.isFinishing()) {
					guideActivity.startActivity(new Intent(guideActivity,MainActivity.class));
					guideActivity.finish();
				}
			}

			break;
		}

		// Returning false leaves the event to the ViewPager, so normal paging still works.
		return false;
	}
}
