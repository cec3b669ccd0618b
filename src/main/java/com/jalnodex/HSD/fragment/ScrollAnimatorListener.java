package com.jalnodex.HSD.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScrollAnimatorListener extends AnimatorListenerAdapter{
	
	final MainScrollListener outer;
	
	final boolean showOnStart;
	
	final boolean hideOnEnd;
	
	ScrollAnimatorListener(MainScrollListener outer, boolean showOnStart, boolean hideOnEnd){
		this.outer = outer;
		this.showOnStart = showOnStart;
		this.hideOnEnd = hideOnEnd;
	}

	/**
	 * initialLoad is false while the title animation runs and true after it. When scrolling up,
	 * the title is shown at the start. When scrolling down, it is hidden at the end.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		outer.fragment.initialLoad = false;
		if (showOnStart) {
			outer.fragment.titleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		outer.fragment.initialLoad = true;
		if (hideOnEnd) {
			outer.fragment.titleLayout.setVisibility(View.GONE);
		}
	}
}
