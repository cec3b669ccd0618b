/*
 * Shows the signed-in user's merchant browsing history and lets the user clear it after a
 * confirmation dialog. The list is stored in shared preferences under a key made of
 * "BrowsingHistory" plus the user id, so each account keeps its own history. onCreate binds the
 * views once, and onResume re-reads the stored list and rebuilds the adapter and header each time
 * the screen returns. Clearing empties the in-memory list, saves it back under the same key and
 * empties the adapter.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.merchant.MerchantAdapter;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryActivity extends BaseActivity {

	/**
	 * Set by refreshHistory; clearHistory calls clear() on it, so it is non-null only once
	 * onResume has run.
	 */
	List<Merchant> merchants;
	private HeadNaviBar headNaviBar;

	private ListView listView;
	private MerchantAdapter merchantAdapter;

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_marchants);
		listView.setEmptyView(findViewById(R.id.empty_view));
		headNaviBar = (HeadNaviBar) findViewById(R.id.header_bar);
	}

	@SuppressWarnings("unchecked")
	private void refreshHistory() {
		// The unchecked cast assumes that whatever was saved under this per-user key is a list of
		// Merchant.
		merchants = (List<Merchant>) SharedPrefs.readObject(mContext,
				"sp_data", "BrowsingHistory" + user.getUserId());
		// A null result is replaced with an empty list so that size() below and a later
		// clearHistory both work.
		if (merchants == null) {
			merchants = new ArrayList<Merchant>();
		}
		// The image prefix comes from the first merchant only; an empty list gives "" because
		// get(0) would throw.
		String imagePrefixURL = merchants.size() == 0 ? "" : merchants.get(0).getImageServerUrl();

		merchantAdapter = new MerchantAdapter(mContext, imagePrefixURL,
				merchants);
		listView.setAdapter(merchantAdapter);
		listView.setOnItemClickListener(new BrowsingHistoryItemListener(this));
		headNaviBar
				.setTvCenterText(getResources()
						.getString(R.string.my_browse_history));
		headNaviBar.setTvRightText(getResources().getString(R.string.btn_clear));
		headNaviBar.setOnHeadNaviBarListener(new BrowsingHistoryNaviListener(this));
	}

	public void showClearDialog() {
		DialogUtils.showConfirm(
				BrowsingHistoryActivity.this,
				getResources().getString(R.string.clear_title),
				getResources().getString(R.string.clear_browsing_history),
				new BrowsingHistoryClickListener(this),
				new BrowsingHistoryConfirmListener(this));
	}

	/**
	 * Saves the emptied list rather than removing the key, so the next refreshHistory reads an
	 * empty list instead of null.
	 */
	public void clearHistory() {
		merchants.clear();
		SharedPrefs.saveObject(mContext, "sp_data",
				"BrowsingHistory" + user.getUserId(), merchants);
		merchantAdapter.clearItems();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browsing_history);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.hsd_browsing_history));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate makes the list reflect history written while this
		// screen was in the background.
		refreshHistory();
		MobclickAgent.onPageStart(getString(R.string.hsd_browsing_history));
	}

}
