/*
 * Opens the search result list for a tapped home area subject, passing its area id, zone id and
 * title. Positions 0 and 1 are skipped and the rest map to subjects offset by two, so position 2
 * is subject 0. Nothing happens while the subject data is not loaded.
 */
package com.jalnodex.HSD.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.merchant.SearchResultActivity;

class MainItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MainFragment fragment;

	MainItemClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position == 0 || position == 1) {
			return;
		}
		if (fragment.homeAreaSubject == null || fragment.homeAreaSubject.getSubjects() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("areaId", fragment.homeAreaSubject.getSubjects().get(position - 2).getAreaId());
		intent.putExtra("zoneId", fragment.homeAreaSubject.getSubjects().get(position - 2).getZoneId());
		intent.putExtra("areaName", fragment.homeAreaSubject.getSubjects().get(position - 2).getTitle());
		intent.setClass(fragment.getActivity(), SearchResultActivity.class);
		fragment.startActivity(intent);

	}

}
