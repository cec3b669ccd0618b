/*
 * Header bar handler for SearchResultFragment: the left button finishes the hosting Activity and
 * the right button opens the merchant search screen.
 */
package com.jalnodex.HSD.fragment;

import android.content.Intent;
import android.view.View;

import com.jalnodex.HSD.merchant.SearchMerActivity;
import com.jalnodex.HSD.widget.HeadNaviBar;

class SearchResultNaviListener implements HeadNaviBar.OnHeadNaviBarListener {

	final SearchResultFragment fragment;

	SearchResultNaviListener(SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftClick(View view) {
		fragment.getActivity().finish();
	}

	@Override
	public void onRightClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), SearchMerActivity.class);
		fragment.startActivity(intent);
	}
}
