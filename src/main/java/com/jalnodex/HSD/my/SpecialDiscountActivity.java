/*
 * Shows a paged list of special discounts for the user, filtered by the merchant id and type taken
 * from Intent extras. requestDiscounts asks for the current page. dealData either replaces the
 * list (first load or refresh) or appends to it (load more), depending on isLoadingMore.
 * Pull-to-load stays enabled, and page advances, while fewer items are held than the server's
 * total. Tapping the empty or no-network view reloads from page 1, and onResume/onPause report
 * page start and end to analytics.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.SpecialDiscountList;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专享折扣Activity
 *
 */
public class SpecialDiscountActivity extends BaseActivity {
	private Button titleText;
	private Button backButton; // 返回按钮
	private XListView listView;
	private SpecialDiscountAdapter adapter;
	private View loadingView;
	private View emptyView;
	private View networkUnavailableView;
	int page = 1;
	int type = 1;
	long expendPrice;
	private String merchantId = ""; // 商户编号

	/**
	 * The same list object is given to the adapter and passed again to setItems after each reply.
	 */
	List<SpecialDiscountList.SpecialDiscount> discounts;
	boolean isLoadingMore = false;

	/** 初始：控件 */
	private void initViews() {
		discounts = new ArrayList<SpecialDiscountList.SpecialDiscount>();
		type = getIntent().getIntExtra("type", 1);
		expendPrice = getIntent().getLongExtra("expendPrice", 0);
		merchantId = getIntent().getStringExtra("merId");
		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleText.setText(R.string.my_special_discount);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		emptyView = findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		adapter = new SpecialDiscountAdapter(this, discounts);
		listView = (XListView) findViewById(R.id.list_special_discount);
		listView.setAdapter(adapter);
		// The list shows emptyView on its own whenever the adapter has no items.
		listView.setEmptyView(emptyView);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows there are more items than are held.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new SpecialDiscountListListener(this));
		listView.setOnItemClickListener(new SpecialDiscountItemListener(this));
		networkUnavailableView = findViewById(R.id.network_unavailable);
		networkUnavailableView.setOnClickListener(this);
	}

	/** 查询"专享折扣"列表 */
	final void requestDiscounts() {
		// Sends the current page value. Callers must reset page to 1 and isLoadingMore to false to
		// get a full reload.
		ServerApi.getSpecialDiscounts(SpecialDiscountActivity.class.getSimpleName(), user.getUserId(), merchantId, type, page, this);
	}

	@Override
	public void dealData(String id, int code, String msg, JSONObject data) {
		super.dealData(id, code, msg, data);
		loadingView.setVisibility(View.GONE);
		// A refresh clears the list before parsing, so a failed refresh leaves it empty.
		if (!isLoadingMore) {
			discounts.clear();
			adapter.clearItems();
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		SpecialDiscountList parseData = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(),
				SpecialDiscountList.class);
		if (parseData != null) {
			if (parseData.getSaleList() != null && parseData.getSaleList().size() > 0) {
				discounts.addAll(parseData.getSaleList());
			}
			adapter.setItems(discounts);
			// Example with a total of 25 and 10 items per reply: after page 1 there are 10 items,
			// fewer than 25, so page becomes 2. After page 2 there are 20, so page becomes 3.
			// After page 3 there are 25, so load-more is switched off.
			if (discounts.size() < parseData.getTotal()) {
				listView.setPullLoadEnable(true);
				page++;
			} else {
				listView.setPullLoadEnable(false);
			}
		} else {
			// An unparsable reply switches off load-more and leaves page unchanged.
			listView.setPullLoadEnable(false);
		}
		// 无网络
		if (code == -2) {
			// Code -2 means no network: the empty view is hidden in favour of the no-network view.
			// Any other code hides the no-network view.
			emptyView.setVisibility(View.GONE);
			networkUnavailableView.setVisibility(View.VISIBLE);
		} else {
			networkUnavailableView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.empty_view: // 无数据
			// Resetting both fields makes the reply replace the list instead of appending to it.
			page = 1;
			isLoadingMore = false;
			requestDiscounts();
			break;
		case R.id.network_unavailable: // 无网络
			page = 1;
			isLoadingMore = false;
			requestDiscounts();
			break;
		case R.id.btn_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_special_discount);
		// 初始控件
		initViews();
		// 查询"专享折扣"列表
		requestDiscounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 专享折扣友盟统计
		MobclickAgent.onPageEnd(getString(R.string.special_discount_tip));
	}

	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause under the same page name.
		super.onResume();
		// 专享折扣友盟统计
		MobclickAgent.onPageStart(getString(R.string.special_discount_tip));
	}
}
