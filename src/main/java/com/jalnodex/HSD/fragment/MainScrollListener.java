/*
 * Drives the home list's scroll effects from fields shared on MainFragment. The last first visible
 * item and the tracked row's last screen y give the scroll direction, which slides newly revealed
 * bottom rows in and sets the title bar. At item 0 the bar stays hidden until the top row's bottom
 * is at most 10 px. At item 1 the bar's alpha follows the second row. Past that, animateTitleAlpha
 * fades the bar, and ScrollAnimatorListener toggles canAnimateTitle and the bar's visibility.
 */
package com.jalnodex.HSD.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;

import com.jalnodex.HSD.util.DensityUtil;

class MainScrollListener implements AbsListView.OnScrollListener {

	final MainFragment fragment;

	MainScrollListener(MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view == null || fragment.listView.getChildCount() == 0 || view.getChildAt(0) == null) {
			return;
		}
		// The tracked view is re-taken when the first visible item changes.
		if (fragment.contentView == null || firstVisibleItem != fragment.lastFirstVisibleItem) {
			fragment.contentView = view.getChildAt(0);
		}
		fragment.contentView.getLocationOnScreen(fragment.location);

		final boolean goingDown;
		final boolean goingUp;

		// Direction from the change of the first visible item, or from its screen position when it stayed the same
		goingDown = (firstVisibleItem != fragment.lastFirstVisibleItem) ? firstVisibleItem > fragment.lastFirstVisibleItem : fragment.lastScrollY > fragment.location[1];
		goingUp = (firstVisibleItem != fragment.lastFirstVisibleItem) ? firstVisibleItem < fragment.lastFirstVisibleItem : fragment.lastScrollY < fragment.location[1];
		fragment.lastFirstVisibleItem = firstVisibleItem;
		fragment.lastScrollY = fragment.location[1];

		if (goingDown) {
			// When moving down, the last visible row starts 40 dp below its place and rises to it
			// over 500 ms. This only happens if its tag marks it loaded, and ItemAnimatorListener
			// clears that mark on start.
			final View childView = view.getChildAt(visibleItemCount - 1);

			if (childView != null && childView.getTag() != null && ((MainFragment.ViewTag) (childView.getTag())).loaded) {

				childView.setTranslationY(DensityUtil.dpToPx(fragment.context, 40));
				childView.animate().translationY(DensityUtil.dpToPx(fragment.context, 0)).setDuration(500).setStartDelay(0).setInterpolator(new LinearInterpolator())
						.setListener(new ItemAnimatorListener(this, childView)).start();
			}
		}

		switch (firstVisibleItem) {
		case 0:
			if (fragment.contentView != null) {
				if (fragment.contentView.getBottom() > 10) {
					fragment.titleLayout.setVisibility(View.GONE);
				} else {
					fragment.titleLayout.setVisibility(View.VISIBLE);
					fragment.titleLayout.setAlpha(1);
				}
			}
			break;
		case 1:
			View childView = fragment.listView.getChildAt(1);
			// Alpha is the second row's top divided by its height minus the title bar height. For
			// example, a top of 100 with a 300 px row and a 100 px bar gives 0.5. Going up, the
			// alpha is only raised, never lowered.
			float alpha = (float) fragment.listView.getChildAt(1).getTop() / (childView.getHeight() - fragment.titleLayout.getHeight());
			if (goingDown || (goingUp && fragment.titleLayout.getAlpha() <= alpha)) {
				fragment.titleLayout.setAlpha(alpha);
			}
			break;
		default:
			// The target alpha is 0 going down, 1 going up, and -1 when neither direction was
			// detected.
			fragment.animateTitleAlpha(fragment.canAnimateTitle, 300, goingDown ? 0 : goingUp ? 1 : -1, new ScrollAnimatorListener(this, goingUp, goingDown));
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
