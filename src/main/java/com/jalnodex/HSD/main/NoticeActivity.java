/*
 * Shows two notice lists, user notices on tab 1 and system notices on tab 2, each in a
 * pull-to-refresh XListView with its own empty view, plus a shared network error view. onCreate
 * loads both lists at once, and every server reply comes back through dealData. The tags dealData
 * handles are the type strings these requests pass: 1 and 2 for the list loads, 3 and 4 for the
 * mark-read requests sent after a load, and 5 and 6 for clearing. After each reply dealData
 * reapplies the selected tab's visibility and shows or hides the network error view. currentTab,
 * set by tab clicks, chooses which list the clear button and the error-view retry act on.
 */
package com.jalnodex.HSD.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Notice;
import com.jalnodex.HSD.entity.NoticeList;
import com.jalnodex.HSD.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

	private Button titleView;
	private Button backButton;
	private Button rightButton;
	private RelativeLayout userTab;
	private RelativeLayout systemTab;
	private TextView userTabText;
	private TextView systemTabText;

	private ImageView userTabIcon;
	private ImageView systemTabIcon;
	private XListView userList;
	private XListView systemList;

	private NoticeAdapter userAdapter;
	private NoticeAdapter systemAdapter;
	/**
	 * Shared by both lists; onCreate shows it, and the list and clear replies hide it.
	 */
	View loadingView;
	private View userEmptyView;
	private View systemEmptyView;
	private View networkErrorView;

	/**
	 * The adapters are built on these same lists, and dealData refills them in place, so their
	 * emptiness is what the tab clicks and confirmClear test.
	 */
	List<Notice> userNotices;
	List<Notice> systemNotices;

	/**
	 * 1 selects the user tab and 2 the system tab; no other value is ever assigned.
	 */
	int currentTab = 1;

	private void initViews() {
		userNotices = new ArrayList<Notice>();
		systemNotices = new ArrayList<Notice>();

		titleView = (Button) findViewById(R.id.common_title_bar).findViewById(
				R.id.common_text_title);
		titleView.setText(R.string.notice_notice);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);

		userTab = (RelativeLayout) findViewById(R.id.rl_notice_user);
		userTab.setOnClickListener(this);
		userTabText = (TextView) findViewById(R.id.text_notice_user);
		userTabIcon = (ImageView) findViewById(R.id.img_notice_user);

		systemTab = (RelativeLayout) findViewById(R.id.rl_notice_system);
		systemTab.setOnClickListener(this);
		systemTabText = (TextView) findViewById(R.id.text_notice_system);
		systemTabIcon = (ImageView) findViewById(R.id.img_notice_system);
		loadingView = findViewById(R.id.loading);

		userEmptyView = findViewById(R.id.empty_view_user);
		userEmptyView.setOnClickListener(this);
		userAdapter = new NoticeAdapter(this, userNotices);
		userList = (XListView) findViewById(R.id.list_notice_user);
		userList.setAdapter(userAdapter);
		// The empty view also works as a retry button through onClick.
		userList.setEmptyView(userEmptyView);
		userList.setPullRefreshEnable(true);
		// Only pull-down refresh is enabled; loading further pages is turned off.
		userList.setPullLoadEnable(false);
		userList.setXListViewListener(new UserNoticeRefreshListener(this));
		userList.setOnItemClickListener(new UserNoticeClickListener(this));

		systemEmptyView = findViewById(R.id.empty_view_system);
		systemEmptyView.setOnClickListener(this);
		systemAdapter = new NoticeAdapter(this, systemNotices);
		systemList = (XListView) findViewById(R.id.list_notice_system);
		systemList.setAdapter(systemAdapter);
		systemList.setEmptyView(systemEmptyView);
		systemList.setPullRefreshEnable(true);
		systemList.setPullLoadEnable(false);
		systemList.setXListViewListener(new SystemNoticeRefreshListener(this));
		systemList.setOnItemClickListener(new SystemNoticeClickListener(this));

		networkErrorView = findViewById(R.id.network_unavailable);
		networkErrorView.setOnClickListener(this);
	}

	/**
	 * Values other than 1 and 2 change nothing. Only the user tab shows the right-hand clear
	 * button.
	 */
	private void switchTab(int tabPos) {
		if (1 == tabPos) {
			userTabText.setTextColor(getResources().getColor(R.color.white));
			userTab.setBackgroundResource(R.drawable.btn_shape_green_left);
			systemTabText.setTextColor(getResources().getColor(R.color.green));
			systemTab.setBackgroundResource(R.drawable.btn_shape_white_right);
			rightButton.setVisibility(View.VISIBLE);
			userList.setVisibility(View.VISIBLE);
			systemEmptyView.setVisibility(View.GONE);
			systemList.setVisibility(View.GONE);
		} else if (2 == tabPos) {
			userTabText.setTextColor(getResources().getColor(R.color.green));
			userTab.setBackgroundResource(R.drawable.btn_shape_white_left);
			systemTabText.setTextColor(getResources().getColor(R.color.white));
			systemTab.setBackgroundResource(R.drawable.btn_shape_green_right);
			rightButton.setVisibility(View.GONE);
			userEmptyView.setVisibility(View.GONE);
			userList.setVisibility(View.GONE);
			systemList.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * type "1" or "2" selects the list. The parameter named currentTab shadows the field of the
	 * same name.
	 */
	final void requestNotices(String type, int currentTab) {
		ServerApi.getNoticeList(type, NoticeActivity.class.getSimpleName(),
				currentTab, user.getUserId(), "200", this);
	}

	private void confirmClear(final int currentTab) {

		// Returns without a dialog when the current tab has no notices.
		if ((1 == currentTab && (userNotices == null || userNotices.size() == 0))
				|| (2 == currentTab
						&& (systemNotices == null || systemNotices.size() == 0))) {
			return;
		}

		// The clear listener is given the tab, so it acts on the list that was showing when the
		// dialog opened.
		DialogUtils.showConfirm(this,
				getString(R.string.notice_clear_tip),
				getString(R.string.notice_clear_desc),
				new NoticeDismissClickListener(this),
				new NoticeClearClickListener(this, currentTab));
	}

	private void requestClear(String type, int currentTab) {
		// Callers pass type "3" with tab 1, or "4" with tab 2.
		ServerApi.markNoticeRead(type, NoticeActivity.class.getSimpleName(),
				currentTab, user.getUserId(), this);
	}

	@Override
	public void dealData(String tag, int result, String msg, JSONObject jo) {
		super.dealData(tag, result, msg, jo);

		if (tag.equals("1")) {// 用户消息

			loadingView.setVisibility(View.GONE);
			// A null body is parsed as an empty string; a null or empty result falls into the
			// clearing branch below.
			NoticeList noticeList = JsonParser.getInstance().fromJson(
					jo == null ? "" : jo.toString(), NoticeList.class);
			// Stops the pull-refresh indicator whether or not the reply held notices.
			userList.stopRefresh();

			// Cleared first so that a refresh replaces the list instead of adding to it.
			userNotices.clear();
			if (noticeList != null && noticeList.getNoticList() != null
					&& noticeList.getNoticList().size() > 0) {
				// 第一条记录是否已读
				if (noticeList.getNoticList().get(0).getStatus() == 2) {
					userTabIcon.setVisibility(View.VISIBLE);
					requestClear("3", 1);
				} else {
					userTabIcon.setVisibility(View.GONE);
				}

				userNotices.addAll(noticeList.getNoticList());
				userAdapter.setItems(userNotices);

			} else {
				userAdapter.clearItems();
			}

		} else if (tag.equals("2")) {// 系统消息

			loadingView.setVisibility(View.GONE);
			NoticeList noticeList = JsonParser.getInstance().fromJson(
					jo == null ? "" : jo.toString(), NoticeList.class);
			systemList.stopRefresh();

			systemNotices.clear();
			if (noticeList != null && noticeList.getNoticList() != null
					&& noticeList.getNoticList().size() > 0) {
				// 第一条记录是否已读
				if (noticeList.getNoticList().get(0).getStatus() == 2) {
					systemTabIcon.setVisibility(View.VISIBLE);
					requestClear("4", 2);
				} else {
					systemTabIcon.setVisibility(View.GONE);
				}

				systemNotices.addAll(noticeList.getNoticList());
				systemAdapter.setItems(systemNotices);

			} else {
				systemAdapter.clearItems();
			}

		} else if (tag.equals("3")) {// 用户消息标识已读
			// Result 0 hides the marker; any other result leaves it shown.
			if (result == 0) {
				userTabIcon.setVisibility(View.GONE);
			}
		} else if (tag.equals("4")) {// 系统消息标识已读
			if (result == 0) {
				systemTabIcon.setVisibility(View.GONE);
			}
		} else if (tag.equals("5")) {// 用户消息清空
			// On success both the backing list and the adapter are emptied; result 1 shows a
			// failure toast, and other values only hide the loading view.
			if (result == 0) {
				userNotices.clear();
				userAdapter.clearItems();
			} else if (result == 1) {
				ToastUtil.show(this,R.string.notice_clear_fail);
			}
			loadingView.setVisibility(View.GONE);
		} else if (tag.equals("6")) {// 系统消息清空
			if (result == 0) {
				systemNotices.clear();
				systemAdapter.clearItems();
			} else if (result == 1) {
				ToastUtil.show(this,R.string.notice_clear_fail);
			}
			loadingView.setVisibility(View.GONE);
		}
		// a list with an empty view shows itself again when its data changes: keep the selected tab's
		switchTab(currentTab);

		// 网络异常
		if (result == -2) {
			userEmptyView.setVisibility(View.GONE);
			systemEmptyView.setVisibility(View.GONE);
			networkErrorView.setVisibility(View.VISIBLE);
		} else {
			networkErrorView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			confirmClear(currentTab);
			break;
		case R.id.rl_notice_user:

			currentTab = 1;
			switchTab(currentTab);

			// Loads the tab only while its list is empty, so returning to a tab that is already
			// loaded keeps its notices.
			if (userNotices == null || userNotices.size() == 0) {
				requestNotices("1", currentTab);
			}
			break;
		case R.id.rl_notice_system:
			currentTab = 2;
			switchTab(currentTab);
			if (systemNotices == null || systemNotices.size() == 0) {
				requestNotices("2", currentTab);
			}
			break;
		case R.id.empty_view_user:
			requestNotices("1", currentTab);
			break;
		case R.id.empty_view_system:
			requestNotices("2", currentTab);
			break;
		case R.id.network_unavailable:
			// Retries the load for whichever tab is selected.
			if (currentTab == 1) {
				requestNotices("1", currentTab);
			} else {
				requestNotices("2", currentTab);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_notice);

		initViews();
		// Both lists are requested at once; the first list reply to arrive hides the loading view.
		loadingView.setVisibility(View.VISIBLE);
		requestNotices("1", 1);
		requestNotices("2", 2);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume starts under the same name.
		com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.hsd_notice));
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.hsd_notice));
	}

}
