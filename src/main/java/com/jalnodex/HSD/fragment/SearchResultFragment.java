/*
 * Merchant search result list built on BaseSearchFragment. The keywords, area, zone and category
 * arguments are copied into public fields before super.onCreateView runs. initLayout and
 * initAdapters use these fields for the title, the filter buttons and the area and category codes.
 * loadData sends keyword queries to ServerApi.searchMerList and all others to getMerList, together
 * with the stored city code and the current location.
 */
package com.jalnodex.HSD.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseSearchFragment;
import com.jalnodex.HSD.util.ConfigCache;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.common.ServerApi;

public class SearchResultFragment extends BaseSearchFragment {

	public String keywords;
	public String zoneId;
	public String areaId;
	public String areaName;
	public String categoryId;

	@Override
	protected void initExtraData() {

	}

	@Override
	protected void initLayout() {
		if (!TextUtils.isEmpty(keywords)) {
			headNaviBar.setTvCenterText(keywords);
			headNaviBar.setRightImage(false, R.drawable.search_big_selector);
		} else {
			headNaviBar.setTvCenterText(R.string.menu_food);
			headNaviBar.setRightImage(true, R.drawable.search_big_selector);
		}

		// 增加返回按钮
		headNaviBar.showBackButton();
		headNaviBar.setOnHeadNaviBarListener(new SearchResultNaviListener(this));
	}

	@Override
	protected void initAdapters() {
		// The area filter needs both a name and an id. The zone id is used as areaCode unless it
		// is empty or "-1", in which case the area id is used.
		if (!TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(areaId)) {
			headNaviBar.setTvCenterText(areaName);
			areaButton.setText(areaName);
			headNaviBar.showBackButton();

			if (!TextUtils.isEmpty(zoneId) && !"-1".equals(zoneId)) {
				areaCode = zoneId;
			} else {
				areaCode = areaId;
			}
		}
		// A category sets categoryCode, and when the cache knows its name it also sets the title
		// and the classify button. Because this runs after the area block, a category name
		// replaces an area title.
		if (!TextUtils.isEmpty(categoryId)) {
			String categoryName = ConfigCache.getCategoryName(context, categoryId);
			if (!TextUtils.isEmpty(categoryName)) {
				headNaviBar.setTvCenterText(categoryName);
				classifyButton.setText(categoryName);
			}
			headNaviBar.showBackButton();
			categoryCode = categoryId;
		}
	}

	@Override
	protected void loadData() {
		// The city code falls back to "200" when none is stored. A latitude or longitude that is
		// not positive is sent as an empty string.
		String citycode = SharedPrefs.getString(context, "sp_data", "cityCode", "200");
		String lat = String.valueOf(locationService.getLatitude() > 0 ? locationService.getLatitude() : "");
		String lon = String.valueOf(locationService.getLongitude() > 0 ? locationService.getLongitude() : "");

		if (!TextUtils.isEmpty(keywords)) {
			ServerApi.searchMerList(citycode, lat, lon, pageIndex, categoryCode, areaCode, sortCode, keywords, "3", this);
		} else {
			ServerApi.getMerList(citycode, lat, lon, pageIndex, categoryCode, areaCode, sortCode, "3", this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		keywords = getArguments().getString("keywords");
		areaId = getArguments().getString("areaId");
		areaName = getArguments().getString("areaName");
		zoneId = getArguments().getString("zoneId");
		categoryId = getArguments().getString("categoryId");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
