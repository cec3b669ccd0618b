/*
 * Full-screen pager of merchant photos. onCreate reads the relative image paths and the server
 * prefix from the intent, then sets a PhotoPagerAdapter that builds one zoomable PhotoView per
 * page. It shows the total count and a one-based position, which PhotoPageChangeListener updates
 * on each page change through the package-private positionText.
 */
package com.jalnodex.HSD.merchant;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.widget.HackyViewPager;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 展示图片界面
 */
public class ShowPictureActivity extends BaseActivity {
	TextView positionText;
	private List<String> imageUrls;
	private ViewPager viewPager;
	private HeadNaviBar naviBar;
	private String imageServerUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pager);
		naviBar = (HeadNaviBar) findViewById(R.id.header_bar);
		naviBar.setRightImage(false, -1);
		naviBar.setTvCenterText(getResources().getString(R.string.merchant_photo_title));
		naviBar.setOnHeadNaviBarListener(new ShowPictureNavListener(this));
		// The paths are relative; each page joins imageServerUrl with one of them.
		imageUrls = getIntent().getStringArrayListExtra("mer_iamage_urls");
		imageServerUrl = getIntent().getStringExtra("imageServerUrl");
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PhotoPagerAdapter());

		TextView countText = (TextView) findViewById(R.id.tv_num);
		countText.setText(String.valueOf(imageUrls.size()));
		positionText = (TextView) findViewById(R.id.tv_position);
		// An empty list shows position 0; otherwise the pager starts on page 1.
		positionText.setText(imageUrls.size() == 0 ? "0" : "1");

		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
	}

	/**
	 * Each page's key object is the PhotoView itself, so isViewFromObject compares identity and
	 * destroyItem can remove the view directly.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPhotoView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public View createPhotoView(ViewGroup pager, int position) {
			PhotoView photoView = new PhotoView(pager.getContext());
			// The image loads asynchronously, with default_img_big passed to the display options.
			// The view is added to fill the pager before it is returned.
			ImageLoader.getInstance()
					.displayImage(
							String.format("%s%s", imageServerUrl, imageUrls.get(position)), photoView,
							HSDApplication.buildDisplayOptions(R.mipmap.default_img_big));
			pager.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return photoView;
		}
	}
}
