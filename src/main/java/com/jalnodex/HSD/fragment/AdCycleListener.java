/*
 * Bridges the ad carousel to the home fragment. loadImage draws each slide through the shared
 * ImageLoader with the fragment's ad image options, and onItemClick turns a tapped ad into an
 * Activity launch. The ad type picks the target: 1 opens a merchant detail page by merchant id, 2
 * opens a web page, and 3 opens a search result list filtered by category. Any other type does
 * nothing. The AdList reference is fixed at construction, while the user is read from the fragment
 * at click time.
 */
package com.jalnodex.HSD.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnodex.HSD.entity.AdList;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;
import com.jalnodex.HSD.merchant.SearchResultActivity;
import com.jalnodex.HSD.more.WebViewActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.widget.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

class AdCycleListener implements ImageCycleView.ImageCycleCallback {

	final MainFragment fragment;

	final AdList adList;

	AdCycleListener(MainFragment fragment, AdList adList) {
		this.fragment = fragment;
		this.adList = adList;

	}
	@Override
	public void onItemClick(int position, View imageView) {
		// A missing or empty list has no slide to open, so the click is dropped before
		// get(position) is reached.
		if (adList.getAdlist() == null || adList.getAdlist().size() <= 0)
			return;
		AdList.Ad ad = adList.getAdlist().get(position);
		if (ad.getAdType() == 1) {
			// Type ids "193" and "194" go to PopcornInfoActivity and every other type id goes to
			// MerChantInfoActivity. Both receive the merchant id under merID.
			Intent intent = new Intent(fragment.getActivity(), "193".equals(ad.getTypeId()) || "194".equals(ad.getTypeId()) ? PopcornInfoActivity.class : MerChantInfoActivity.class);
			fragment.startActivity(intent.putExtra("merID", ad.getMerchantId()));
		} else if (ad.getAdType() == 2) {
			if (!TextUtils.isEmpty(ad.getUrl())) {
				String url = ad.getUrl();
				// For a logged-in user, the encrypted userId is appended as the sign query
				// parameter, after the URL's own query if it has one. Otherwise the URL is opened
				// as given.
				if (fragment.user != null && !TextUtils.isEmpty(fragment.user.getUserId())) {
					url = String.format("%s%ssign=%s", ad.getUrl(), ad.getUrl().contains("?") ? "&" : "?",
							EncryptUtils.encrypt(fragment.user.getUserId()));
				}
				Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
				fragment.startActivity(intent.putExtra("url", url));
			}
		} else if (ad.getAdType() == 3) {
			if (!TextUtils.isEmpty(ad.getTypeId())) {
				Intent intent = new Intent(fragment.getActivity(), SearchResultActivity.class);
				fragment.startActivity(intent.putExtra("categoryId", ad.getTypeId()));
			}
		}
	}

	@Override
	public void loadImage(String imageURL, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageURL, imageView, fragment.adImageOptions);
	}

}
