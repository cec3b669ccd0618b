/*
 * Keeps ShowPictureActivity's position label in step with the pager by showing the selected page
 * one-based, so page 0 shows "1"; scroll callbacks are ignored.
 */
package com.jalnodex.HSD.merchant;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final ShowPictureActivity activity;

	PhotoPageChangeListener(ShowPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.positionText.setText(String.valueOf(position + 1));
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
