/*
 * A banner that shows a list of image URLs in a ViewPager, with a row of dot indicators and
 * optional automatic paging. setData builds the adapter and the dots, moves the pager to
 * currentPosition and starts a Timer whose task posts message 0 to the handler every five seconds.
 * startAutoScroll and stopAutoScroll replace or cancel that timer. With more than one page, the
 * adapter reports Integer.MAX_VALUE items and maps each position onto the list by modulo, so
 * paging never reaches an end. onPageSelected lights the dot at position % pageCount, and image
 * loading is left to the caller's ImageCycleCallback.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnodex.HSD.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageCycleView extends LinearLayout {
	
	/**
	 * 轮播间隔时间
	 */
	private final static int TIME_INTERVAL = 5;
	
	/**
	 * 自动轮播任务
	 */
	private Timer timer;
	private AutoScrollTask timerTask;
	
	/**
	 * 滚动图片视图适配器
	 */
	private ImageCyclePagerAdapter adapter;
	ViewPager viewPager = null;
	
	/**
	 * 图片轮播消息处理
	 */
	private Handler handler = new ImageCycleHandler(this);
	
	/**
	 * 轮播图片数量
	 */
	private int pageCount;
	/**
	 * 当前轮播页
	 */
	int currentPosition = 10000;
	
	/**
	 * 滚动图片点视图
	 */
	private ImageView currentDot = null;
	private ImageView[] dots = null;
	private int dotSize;
	private int dotPadding;
	private ViewGroup dotContainer;
	
	private Context context;
	private float density;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ad_cycle_view, this);
		viewPager = (ViewPager) findViewById(R.id.adv_pager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setOnTouchListener(new ImageCycleSwipeListener(this));

		dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 初始化图片轮滚动播点
	 */
	private void createDots(int count, int current) {
		// Builds one dot per page, each dotSize square with dotPadding margins and padding, and
		// marks the dot at current % count as focused. With count 3 and current 10000, 10000 % 3 =
		// 1, so the second dot starts focused. Dots are appended, so the caller must clear
		// dotContainer first, as setData does.
		dots = new ImageView[count];
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize, 0.0f);
			params.setMargins(dotPadding, dotPadding, dotPadding, dotPadding);

			currentDot = new ImageView(context);
			currentDot.setLayoutParams(params);
			dots[i] = currentDot;
			if (i == current % count) {
				dots[i].setBackgroundResource(R.mipmap.banner_dian_focus);
			} else {
				dots[i].setBackgroundResource(R.mipmap.banner_dian_normal);
			}
			dots[i].setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
			dotContainer.addView(dots[i]);
		}
	}
	
	/**
	 * 开始图片滚动播放
	 */
	public void startAutoScroll() {
		// Cancelling any running timer first keeps repeated calls from stacking timers. With one
		// page, or before any data is set, no timer is started.
		stopAutoScroll();
		if (pageCount > 1) {
			timer = new Timer();
			timerTask = new AutoScrollTask();
			timer.schedule(timerTask, TIME_INTERVAL * 1000, TIME_INTERVAL * 1000);
		}
	}
	
	/**
	 * 设置图片资源 顺序排列imageUrl
	 * @param imageUrls 图片URL
	 */
	public void setData(ArrayList<String> imageUrls, ImageCycleCallback callback) {
		// Null or empty input returns at once and leaves the current pages, dots and timer as they
		// were.
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		dotContainer.removeAllViews();
		
		pageCount = imageUrls.size();
		// Dot size and padding are 8 and 2 density-independent pixels, rounded to whole pixels. At
		// density 1.5 that is (int) 12.5 = 12 and (int) 3.5 = 3.
		dotSize = (int) (8 * density + 0.5f);
		dotPadding = (int) (2 * density + 0.5f);
		
		if (pageCount == 1) {
			dotContainer.removeAllViews();
		}
		
		adapter = new ImageCyclePagerAdapter(context, imageUrls, callback);
		// A single page gets no dots, and the adapter then reports one item.
		if (pageCount > 1) {
			createDots(pageCount, currentPosition);
		}
		viewPager.setAdapter(adapter);
		
		// currentPosition starts at 10000, so with the very large item count the pager can be
		// swiped backwards as well as forwards. It also holds the last selected position when
		// setData is called again.
		viewPager.setCurrentItem(currentPosition);
		
		startAutoScroll();
	}

	public void stopAutoScroll() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so both fields are cleared and
			// startAutoScroll creates fresh ones.
			timer.cancel();
			timerTask = null;
			timer = null;
		}
	}
	
	/**
	 * 定时轮播图片
	 */
	class AutoScrollTask extends TimerTask {
		private boolean stopped;
		@Override
		public void run() {
			// Runs on the Timer's own thread; view work is handed to the handler by posting
			// message 0.
			if (!stopped){
				handler.sendEmptyMessage(0);
			}
		}
    }
	
	class ImageCyclePagerAdapter extends PagerAdapter {
		private Context context;
		private ImageView currentView;
		ArrayList<String> imageUrls;
		ImageCycleCallback callback;

		public ImageCyclePagerAdapter(Context context, ArrayList<String> imageUrls, ImageCycleCallback callback) {
			this.context = context;
			this.imageUrls = imageUrls;
			this.callback = callback;
		}

		@Override
		public int getCount() {
			// With more than one page the count is effectively unbounded, which, together with the
			// modulo in instantiateItem, makes paging wrap around.
			return pageCount > 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Maps the virtual position onto the URL list: with 3 URLs, position 10001 shows index
			// 10001 % 3 = 2. The URL is stored as the view's tag and passed, with the new view, to
			// callback.loadImage after the view is added to the container.
			final String url = imageUrls.get(position % imageUrls.size());
			currentView = new ImageView(context);
			currentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        currentView.setScaleType(ImageView.ScaleType.FIT_XY);
			currentView.setOnClickListener(new ImageCycleItemClickListener(this, position));
			currentView.setTag(url);
			container.addView(currentView);
			callback.loadImage(url, currentView);
			return currentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		};

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view object itself, which is what instantiateItem
			// returns.
			return view == object;
		}

	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Dots exist only when pageCount > 1, so this guard also keeps dots from being read
			// for a single page.
			if (pageCount > 1) {
				// 设置当前页索引值
				currentPosition = position;

				// 设置图片滚动指示器背景及控制滚动图片显示
				dots[position % pageCount].setBackgroundResource(R.mipmap.banner_dian_focus);
				// The loop resets every dot except the focused one. With 3 pages, position 10003
				// focuses dot 1.
				for (int i = 0; i < dots.length; i++) {
					if (position % pageCount != i) {
						dots[i].setBackgroundResource(R.mipmap.banner_dian_normal);
					}
				}
				dots[position % pageCount].setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
			}
		}
	}

	/**
	 * 图片滚动播放控制接口
	 */
	public interface ImageCycleCallback {
		/**
		 * Called for each page view the adapter creates, with that page's URL; the implementer
		 * fills the given ImageView.
		 */
		void loadImage(String imageURL, ImageView imageView);
		
		void onItemClick(int position, View imageView);
	}
}
