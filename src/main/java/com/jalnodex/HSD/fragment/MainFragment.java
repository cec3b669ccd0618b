/*
 * Home tab: a pull-to-refresh list whose first row is an ad carousel and whose other rows are
 * subject banner images. Both data sets are first loaded from objects cached in shared
 * preferences, then requested from the server. dealData handles every response by class code,
 * caches and keeps only non-empty results, and refreshes the adapter when both the ad and the
 * subject flags are set; requestHomeData clears those flags before sending. Network and timeout
 * errors are routed into dealData with a null result, so the flags are still set. A third response
 * type sets the notice red dot from a count.
 */
package com.jalnodex.HSD.fragment;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.base.BaseFragment;
import com.jalnodex.HSD.util.DensityUtil;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.AdList;
import com.jalnodex.HSD.entity.HomeAreaSubjec;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.main.NoticeActivity;
import com.jalnodex.HSD.merchant.SearchMerActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.widget.ImageCycleView;
import com.jalnodex.HSD.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainFragment extends BaseFragment {

	private View rootView;
	private ImageView noticeRedDot;
	Context context;
	LinearLayout titleLayout;
	XListView listView;
	private SubjectAdapter columnAdapter;
	private DisplayImageOptions subjectImageOptions;
	DisplayImageOptions adImageOptions;
	View contentView;
	private AdList adList;
	/**
	 * Row heights are fractions of the screen width: on a 1080 px screen the ad row is
	 * (int)(1080*0.504)=544 px and each subject row is (int)(1080*0.52)=561 px.
	 */
	private double adHeightRatio = 0.504;
	private double subjectHeightRatio = 0.52;
	private int screenWidth;
	HomeAreaSubjec homeAreaSubject = new HomeAreaSubjec();
	int lastFirstVisibleItem = 0;
	
	int[] location = new int[2];
	int lastScrollY = 0;
	
	boolean canAnimateTitle = true;
	
	/**
	 * Set by dealData when the ad or subject response arrives, successful or not, and cleared by
	 * requestHomeData.
	 */
	private boolean adLoaded = false;
	private boolean subjectLoaded = false;
	
	/**
	 * Marks a row view as a reusable subject image; the ad carousel carries a null tag, so it is
	 * never handed back as a subject row.
	 */
	static class ViewTag {
		boolean loaded;
	}

	class SubjectAdapter extends BaseAdapter {
		Context context;

		SubjectAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Row 0 is always the ad, so the count is at least 1; with 3 subjects it is 4.
			if (homeAreaSubject == null || homeAreaSubject.getSubjects() == null || homeAreaSubject.getSubjects().size() == 0) {
				return 1;
			} else {
				return homeAreaSubject.getSubjects().size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewTag tag;

			ImageView imageView;
			// The ad row is rebuilt on every call rather than recycled.
			if (position == 0) {
				return createAdView(adList);
			} else if (convertView == null || convertView.getTag() == null) {
				tag = new ViewTag();
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (screenWidth * subjectHeightRatio)));
				convertView = imageView;
			} else {
				tag = (ViewTag) convertView.getTag();
				imageView = (ImageView) convertView;
			}
			
			// Row n shows subject n-1 (row 1 shows subject 0); the URL is the server base URL
			// followed by the subject's image path.
			ImageLoader.getInstance().displayImage(String.format("%s%s", homeAreaSubject.getImageServerUrl(), homeAreaSubject.getSubjects().get(position - 1).getImage()), imageView, subjectImageOptions);
			tag.loaded = true;
			convertView.setTag(tag);

			return convertView;
		}
	}
	
	private void initViews() {
		
		titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
		
		((RelativeLayout)rootView.findViewById(R.id.notice_box)).setOnClickListener(this);
		
		noticeRedDot = (ImageView)rootView.findViewById(R.id.notice_img_red);
		
		((RelativeLayout)rootView.findViewById(R.id.ll_search_box)).setOnClickListener(this);

		
		adImageOptions = HSDApplication.buildDisplayOptions(R.mipmap.default_img_big_2);
		subjectImageOptions = HSDApplication.buildDisplayOptions(R.mipmap.default_img_big_2);
		listView = (XListView) rootView.findViewById(R.id.lv_column);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		columnAdapter = new SubjectAdapter(context);
		listView.setAdapter(columnAdapter);
		listView.setPullRefreshEnable(true);
		listView.setDrawingCacheEnabled(true);
		listView.setPullLoadEnableHideFooter(false, true);
		
		/**
		 * 监听列表刷新
		 */
		listView.setXListViewListener(new MainRefreshListener(this));
		
		listView.setOnItemClickListener(new MainItemClickListener(this));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			listView.setOnScrollListener(new MainScrollListener(this));
		}
	}
	
	// Fades the title bar to the given alpha
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void animateTitleAlpha(boolean canAnimate, int duration, float alpha,
			Animator.AnimatorListener listener) {
		// Animates only when canAnimate is true and alpha is non-negative. Otherwise the title bar
		// is left as it is.
		if (canAnimate && alpha >= 0) {
			titleLayout.animate().alpha(alpha).setDuration(duration).setInterpolator(new LinearInterpolator()).setListener(listener).start();
		}
	}

	/**
	 * The carousel is screenWidth wide with the ad height ratio; without ads it shows a fixed
	 * background image.
	 */
	public ImageCycleView createAdView(AdList data) {
		ImageCycleView imageCycleView = new ImageCycleView(context, null);
		imageCycleView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (int) (screenWidth * adHeightRatio)));
		// A null tag makes getView treat this view as not reusable for subject rows.
		imageCycleView.setTag(null);
		
		if (data == null || data.getAdlist() == null || data.getAdlist().size() == 0) {
			imageCycleView.setBackgroundResource(R.mipmap.ad_img);
		} else {
			String imageServerUrl = data.getImageServerUrl();
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i=0; i<data.getAdlist().size(); ++i) {
				AdList.Ad ad = data.getAdlist().get(i);
				// Each ad uses its big image URL, falling back to the normal image URL when that
				// is empty.
				imageUrls.add(imageServerUrl + (TextUtils.isEmpty(ad.getBigImageUrl()) ? ad.getImageUrl() : ad.getBigImageUrl()));
			}
			imageCycleView.setData(imageUrls, new AdCycleListener(this, data));
		}
		
		return imageCycleView;
	}

	/**
	 * Either field may come back null; getCount and createAdView both handle null data.
	 */
	public void loadCachedData() {
		adList = (AdList)SharedPrefs.readObject(getActivity(), "sp_data", "adList");
		homeAreaSubject = (HomeAreaSubjec)SharedPrefs.readObject(getActivity(), "sp_data", "homeAreaSubjec");
	}
	
	public void updateNoticeDot(int noticeCount){
		if (noticeCount > 0)
			noticeRedDot.setVisibility(View.VISIBLE);
		else
			noticeRedDot.setVisibility(View.GONE);
	}
	
	@Override
	public void dealData(String classCode, int statusCode, String message,
			JSONObject result) {

		// Ends the pull-to-refresh indicator for every response, including errors.
		listView.stopRefresh();
		if ("0001".equals(classCode) ) {
			// A null result, as sent by the error callbacks, becomes an empty string for the JSON
			// parser.
			String data = (result == null) ? "" : result.toString();
			AdList ads = ServerApi.fromJson(data, AdList.class);
			// An empty or unparsable response keeps the previously cached ads on screen.
			if (ads != null && ads.getAdlist() != null
					&& ads.getAdlist().size() > 0) {
				SharedPrefs.saveObject(getActivity(), "sp_data", "adList", ads);
				adList = ads;
			}
			adLoaded = true;
		} else if ("0030".equals(classCode)) {

			String data = (result == null) ? "" : result.toString();
			HomeAreaSubjec homeSubjects = ServerApi.fromJson(data,
					HomeAreaSubjec.class);
			if (homeSubjects != null && homeSubjects.getSubjects() != null
					&& homeSubjects.getSubjects().size() > 0) {
				SharedPrefs.saveObject(getActivity(), "sp_data",
						"homeAreaSubjec", homeSubjects);
				homeAreaSubject = homeSubjects;
			}
			subjectLoaded = true;
		} else if ("0022".equals(classCode)) {
			// A missing or non-numeric "total" lands in the catch and hides the dot.
			try{
				if(result!=null){
					updateNoticeDot(result.getInt("total"));
				}
			} catch (Exception e) {
				updateNoticeDot(0);
				e.printStackTrace();
			}
		}
		// The flags stay set after both responses, so later notice responses also refresh the
		// list.
		if (adLoaded && subjectLoaded) {
			columnAdapter.notifyDataSetChanged();
		}
	}

	public void requestHomeData() {
		
		// Cleared first so the list waits for both new responses before refreshing.
		adLoaded = false;
		subjectLoaded = false;

		// Falls back to city code "200" when none is stored.
		String areaCode = SharedPrefs.getString(getActivity(),
				"sp_data", "cityCode", "200");

		ServerApi.getAdList(areaCode, this);
		ServerApi.getHomeAreaSubject(areaCode, this);
	}
	
	public void requestNoticeCount() {
		User user = (User) SharedPrefs.readObject(context, "sp_data", "user");

		// Notices are only requested for a stored user with a non-empty id.
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			ServerApi.queryNoticeByUserId(user.getUserId(), this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_box:
			// The stored user is read on every click, so a login made since the view was built is
			// seen.
			user = (User) SharedPrefs.readObject(getActivity(), "sp_data", "user");
			// 如果没有登录，就打开登录页面，否则打开公告页面
			if(user==null || TextUtils.isEmpty(user.getUserId())){
				Intent login = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(login);
			}else{
				Intent intent = new Intent(getActivity(), NoticeActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.ll_search_box:
			Intent intent = new Intent(getActivity(), SearchMerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps adList and homeAreaSubject across configuration changes;
		// onCreateView then rebuilds the views from them.
		setRetainInstance(true);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.fragment_main, null);
		context = getActivity();
		
		screenWidth = DensityUtil.getScreenWidth(getActivity());
		
		loadCachedData();
		initViews();
		
		// Requests are only sent on a fresh creation; a recreated view shows the cached and
		// retained data.
		if (savedInstanceState == null){
			requestHomeData();
			requestNoticeCount();
		}
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getString(R.string.hsd_main));
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() != null && !getActivity().isFinishing())
			com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getString(R.string.hsd_main));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// No fragment state is written; recreation relies on the retained fields and the shared
		// preferences cache.
		outState.putAll(new Bundle());
	}
	
	@Override
	public void setNetWorkErrorCode(String classCode, int requestType) {
		// Status -2 with a null result lets dealData set the matching loaded flag and stop the
		// refresh.
		dealData(classCode, -2, "", null);
	}
	
	@Override
	public void setTimeoutError(String classCode) {
		dealData(classCode, -2, "", null);
	}
}
