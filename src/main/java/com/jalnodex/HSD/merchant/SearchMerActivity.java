/*
 * Search entry screen that takes keywords, opens SearchResultActivity and keeps a history list
 * persisted in SharedPrefs under "sp_data" and "search_history". onCreate must set mContext and
 * then run initViews, which loads the history, before initList builds the adapter on it. History
 * holds keywords newest first, with a clear-history row kept at the end. saveHistory maintains
 * that order and the eight-entry cap; clearHistory empties the list and saves it.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 搜索
 */
public class SearchMerActivity extends BaseActivity implements View.OnClickListener {
	SearchHistoryAdapter historyAdapter;
	List<String> history;
	EditText searchEdit;
	private ListView historyList;

	@SuppressWarnings("unchecked")
	private void initViews() {
		Button backButton = (Button) findViewById(R.id.menu_back);
		searchEdit = (EditText) findViewById(R.id.tv_search_words);
		TextView searchButton = (TextView) findViewById(R.id.tv_btn_search);
		historyList = (ListView) findViewById(R.id.lv_serch_history);
		historyList.setEmptyView(findViewById(R.id.empty_view));

		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// A missing stored list becomes an empty one, so the later contains and add calls always
		// have a list.
		history = (List<String>) SharedPrefs.read(mContext, "sp_data", "search_history");
		if (history == null) {
			history = new ArrayList<String>();
		}

		Timer mTimer = new Timer();
		// SearchTimerTask runs once, on the timer's thread, 100 ms after scheduling.
		mTimer.schedule(new SearchTimerTask(this), 100);
	}

	private void saveHistory(String keywords) {
		// The clear row is added first into an empty list, so every later insert at index 0 leaves
		// it last.
		if (history.size() == 0) {
			history.add(getResources().getString(R.string.btn_clear_history));
		}
		// A repeated keyword moves to the front: [a, b, clear] searched with b becomes [b, a,
		// clear].
		if (history.contains(keywords)) {
			history.remove(keywords);
		}
		// At 8 entries the oldest keyword, above the clear row, is dropped before the insert, so the
		// list never grows past 8.
		if (history.size() == 8) { // 只记录8条
			history.remove(history.size() - 2);
		}
		history.add(0, keywords);
		// The adapter is refreshed, then the same list is written back to preferences.
		historyAdapter.setItems(history);
		SharedPrefs.save(mContext, "sp_data", "search_history", history);
	}

	private void initList() {
		historyAdapter = new SearchHistoryAdapter(mContext, history);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new SearchHistoryItemClickListener(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	final void search() {
		KeyboardUtils.hideKeyboard(this, searchEdit);
		String keywords = searchEdit.getText().toString();
		// Empty input only shows a toast; nothing is saved.
		if (TextUtils.isEmpty(keywords)) {
			ToastUtil.showToast(mContext, getString(R.string.Keywords_empty));
		} else {
			Intent intent = new Intent();
			intent.putExtra("keywords", keywords);
			intent.setClass(this, SearchResultActivity.class);
			startActivity(intent);
			// History is saved after the results screen has been started.
			saveHistory(keywords);
		}
	}

	final void clearHistory() {
		// This also removes the clear row, so the next saveHistory adds it again.
		history.clear();
		SharedPrefs.save(mContext, "sp_data", "search_history", history);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_back:
			KeyboardUtils.hideKeyboard(this, searchEdit);
			this.finish();
			break;
		case R.id.tv_btn_search:
			// 搜索按钮
			search();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// mContext must be set before initViews, which reads preferences through it.
		mContext = this;
		initViews();
		initList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPageStart are paired under the same page name string.
		MobclickAgent.onPageEnd(getString(R.string.hsd_serch));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.hsd_serch));
	}

}
