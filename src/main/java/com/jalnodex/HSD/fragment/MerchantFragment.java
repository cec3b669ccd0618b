/*
 * Merchant list tab on top of a shared search fragment, running in a normal or a popcorn mode
 * chosen from the "FragmentType" argument. The mode picks the title, which cached sort type list
 * is used, the type value "2" or "1" sent with the merchant list request, and which categories
 * remain: in popcorn mode only category "193", otherwise every category except it. City and
 * category change broadcasts reload the cached lists and redisplay them, filtering categories
 * again.
 */
package com.jalnodex.HSD.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseSearchFragment;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.AreaList;
import com.jalnodex.HSD.entity.CategoryList;
import com.jalnodex.HSD.entity.SortTypeList;

public class MerchantFragment extends BaseSearchFragment {

	public boolean popcornMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be supplied; the mode is set here, before the layout and data methods
		// read it.
		Bundle args = getArguments();
		String type = args.getString("FragmentType");
		if ("POPCORN".equals(type)) {
			popcornMode = true;
		}
	}

	@Override
	protected void loadData() {
		String cityCode = SharedPrefs.getString(context, "sp_data", "cityCode", "200");

		// A coordinate of zero or below, such as an unknown location, is sent as an empty string.
		String latitude = (locationService.getLatitude() > 0) ? String.valueOf(locationService.getLatitude()): "";
		String longitude = (locationService.getLongitude() > 0) ? String.valueOf(locationService.getLongitude()): "";
		// The popcorn flag maps to type "2", the normal list to "1".
		ServerApi.getMerList(cityCode, latitude, longitude, this.pageIndex, this.categoryCode, this.areaCode, this.sortCode, this.popcornMode ? "2" : "1", this);
	}

	@Override
	protected void initLayout() {
		headNaviBar.setTvCenterText(popcornMode ? R.string.menu_popcorn
				: R.string.menu_food);
		headNaviBar.setRightImage(true,R.drawable.search_big_selector);
		// a main tab starts without the back button that the search results add
		headNaviBar.hideBackButton();
		headNaviBar.setOnHeadNaviBarListener(new MerchantNaviListener(this));
	}

	@Override
	protected void initExtraData() {

		sortTypeList = (SortTypeList) SharedPrefs.readObject(context, "sp_config",
				popcornMode ? "sortTypeOfPopcornList" : "sortTypeList");

		filterPopcornCategory();
	}

	@Override
	protected void initAdapters() {
	}

	/**
	 * If no category has id "193", the list is left unchanged in both modes.
	 */
	protected void filterPopcornCategory() {
		// remove popcorn for home dining
		if (categoryList != null && categoryList.getCategoryList() != null
				&& categoryList.getCategoryList().size() != 0) {
			CategoryList.CategoryFirstList pop = null;
			for (int i = 0; i < categoryList.getCategoryList().size(); ++i) {
				CategoryList.CategoryFirstList category = categoryList.getCategoryList()
						.get(i);
				if ("193".equals(category.categoryId)) {
					pop = category;
				}
			}
			if (pop != null) {
				if (popcornMode) {
					categoryList.getCategoryList().clear();
					categoryList.getCategoryList().add(pop);
				} else {
					categoryList.getCategoryList().remove(pop);
				}
			}
		}
	}

	@Override
	public void onCityOrCategoryChanged(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.jalnodex.cdz.city".equals(action)) {
			areaList = (AreaList) SharedPrefs.readObject(this.context, "sp_config",
					"areaList");
			showAreaList();
		} else if ("com.jalnodex.cdz.mer_category".equals(action)) {
			categoryList = (CategoryList) SharedPrefs.readObject(this.context, "sp_config",
					"categoryList");
			// The freshly read category list is filtered again before being shown, so the popcorn
			// rule holds after each update.
			filterPopcornCategory();
			showCategoryList();
		}

	}
}
