/*
 * Clears a list row's ViewTag loaded flag when its slide-in animation starts. MainScrollListener
 * only animates rows whose flag is set, so a row slides in once until loaded is set true again.
 */
package com.jalnodex.HSD.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ItemAnimatorListener extends AnimatorListenerAdapter{

	final MainScrollListener scrollListener;
	
	final View childView;
	
	ItemAnimatorListener(MainScrollListener scrollListener, View childView){
		this.scrollListener = scrollListener;
		this.childView = childView;
	}

	@Override
	public void onAnimationStart(Animator a) {
		MainFragment.ViewTag tag = (MainFragment.ViewTag) childView.getTag();
		tag.loaded = false;
		childView.setTag(tag);
	}

	@Override
	public void onAnimationEnd(Animator a) {
	}
}
