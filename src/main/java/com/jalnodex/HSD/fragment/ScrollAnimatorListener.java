package com.jalnodex.HSD.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScrollAnimatorListener extends AnimatorListenerAdapter{
	
	final MainScrollListener scrollListener;
	
	final boolean showOnStart;
	
	final boolean hideOnEnd;
	
	ScrollAnimatorListener(MainScrollListener scrollListener, boolean showOnStart, boolean hideOnEnd){
		this.scrollListener = scrollListener;
		this.showOnStart = showOnStart;
		this.hideOnEnd = hideOnEnd;
	}

	/**
	 * canAnimateTitle is false while the title animation runs and true after it. When scrolling up,
	 * the title is shown at the start. When scrolling down, it is hidden at the end.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		scrollListener.fragment.canAnimateTitle = false;
		if (showOnStart) {
			scrollListener.fragment.titleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		scrollListener.fragment.canAnimateTitle = true;
		if (hideOnEnd) {
			scrollListener.fragment.titleLayout.setVisibility(View.GONE);
		}
	}
}
