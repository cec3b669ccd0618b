/*
 * Shows a two-page swipeable introduction with a row of indicator dots, and leaves it for
 * MainActivity either through the entry image on the last page or a long left swipe there.
 * onCreate reads the screen density before initViews, because initDots sizes the dots from it.
 * initViews inflates the pages into pageViews, attaches the adapter, page listener and
 * GuideTouchListener, and then builds one dot per page. The page listener keeps currentPage and
 * the dot highlight in step, and GuideTouchListener reads currentPage, pageViews and touchStartX
 * from this activity.
 */
package com.jalnodex.HSD.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.SharedPrefs;

import java.util.ArrayList;

/**
 * 向导页，引导页
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Kept for the whole activity so the adapter re-adds the same two views instead of inflating
	 * new ones. Its size also sets the dot count and the last-page test in GuideTouchListener.
	 */
	ArrayList<View> pageViews;
	private LinearLayout dotsBox;
	private ImageView[] dots = null;
	/**
	 * Index of the selected page, 0 until the first page change; only the page listener writes it.
	 */
	int currentPage;

	/**
	 * Raw screen X of the latest touch-down, which GuideTouchListener compares against later
	 * moves.
	 */
	float touchStartX;
	private float density;
	private int dotMargin;

	public void initViews() {

		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
		dotsBox = (LinearLayout) findViewById(R.id.ll_dots_box);

		pageViews = new ArrayList<View>();
		LayoutInflater lf = LayoutInflater.from(this);
		View v1 = lf.inflate(R.layout.guid_page_1, null);
		View v3 = lf.inflate(R.layout.guid_page_3, null);

		pageViews.add(v1);
		pageViews.add(v3);

		ImageView enter = (ImageView) v3.findViewById(R.id.btn_entry);
		enter.setOnClickListener(this);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setOnTouchListener(new GuideTouchListener(this));

		initDots();
	}

	public void initDots() {
		final int N = pageViews.size();
		// Converts dp to pixels, rounded to nearest: at density 1.5 the dot is (int)15.5 = 15 px
		// and the margin is (int)12.5 = 12 px.
		int dotSize = (int) (10 * density + 0.5f);
		dotMargin = (int) (8 * density + 0.5f);
		dots = new ImageView[N];
		LinearLayout.LayoutParams layoutParams;
		for (int i = 0; i < N; i++) {
			layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize, 0);
			layoutParams.setMargins(dotMargin, 0, dotMargin, dotMargin);
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(layoutParams);
			dots[i] = view;

            // Only the first dot starts highlighted, matching currentPage 0.
            if (i == 0) {
                dots[i].setBackgroundResource(R.mipmap.guide_dian_focus);
            } else {
                dots[i].setBackgroundResource(R.mipmap.guide_dian_normal);
            }

            dots[i].setPadding(dotMargin, dotMargin, dotMargin, dotMargin);
			dotsBox.addView(dots[i]);
		}
	}

	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;

			// Highlights the new page's dot and resets every other dot, so one stays focused
			// whichever page was selected before.
			dots[position].setBackgroundResource(R.mipmap.guide_dian_focus);
			for (int i = 0; i < dots.length; i++) {
				if (position != i) {
					dots[i].setBackgroundResource(R.mipmap.guide_dian_normal);
				}
			}
            // Removes the top padding on the selected dot only; the other dots keep the padding
            // they last had.
            dots[position].setPadding(dotMargin, 0, dotMargin, dotMargin);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which is why isViewFromObject compares by
			// identity.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in pageViews and is added back if the page is
			// instantiated again.
			container.removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_entry:
			// Finishing after starting MainActivity keeps the guide off the back stack.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// Must be set before initViews, since initDots multiplies by it; at 0 the dots and margins
		// would come out 0 px.
		density = getResources().getDisplayMetrics().density;
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Runs on any destruction, so the flag is written whether the user left through the
		// button, the swipe or some other way.
		SharedPrefs
				.put(mContext, "sp_config", "isFirstLoad", false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 引导页屏蔽所有按键
		return false;
	}

}
