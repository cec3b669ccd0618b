/*
 * Shows the signed-in user's own comments in a list with pull-to-refresh and load-more, paging
 * through ServerApi.getMyCommentList. Replies arrive in dealData under response code "0008" and
 * are parsed into a CommentList. renderComments then replaces or appends rows, depending on the
 * refreshing flag that MyCommentRefreshListener or loadComments sets. The comments list is
 * package-visible so that MyCommentItemClickListener can map a tapped row back to its comment. The
 * adapter is created from the first successful response, which also supplies the image base URL.
 */
package com.jalnodex.HSD.comment;

import android.os.Bundle;
import android.view.View;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Comment;
import com.jalnodex.HSD.entity.CommentList;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.jalnodex.HSD.widget.LoadingView;
import com.jalnodex.HSD.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCommentListActivity extends BaseActivity {
	private XListView listView;
	private MyCommentAdapter adapter;
	/**
	 * Mirrors the rows shown, so a row index minus the header offset indexes this list.
	 */
	List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Holds the most recently parsed response.
	 */
	private CommentList commentList = new CommentList();
	private View networkUnavailableView;
	private LoadingView loadingView ;
	
	private String userId;
	int page = 1;
	/**
	 * The server-reported comment count, compared with comments.size() to decide whether load-more
	 * stays on.
	 */
	private int total = 0;
	boolean refreshing = true;
	private HeadNaviBar headBar;

	private void initViews() {
		headBar = (HeadNaviBar) findViewById(R.id.header_bar);
		listView = (XListView) findViewById(R.id.lv_discuss);
		headBar.setTvCenterText(this.getResources().getString(R.string.my_comment));
		headBar.setRightImage(false, 0);
		headBar.setOnHeadNaviBarListener(new MyCommentBackListener(this));

		this.listView.setEmptyView(findViewById(R.id.empty_view));
		// The adapter is still null here; renderComments attaches it once data arrives.
		this.listView.setAdapter(this.adapter);
		this.listView.setPullRefreshEnable(true);
		this.listView.setPullLoadEnable(true);
		this.listView.setXListViewListener(new MyCommentRefreshListener(this));
		this.listView.setOnItemClickListener(new MyCommentItemClickListener(this));
		
		networkUnavailableView = findViewById(R.id.network_unavailable);
		networkUnavailableView.setOnClickListener(this);
		loadingView = (LoadingView)findViewById(R.id.loading);
	}
	
	private void renderComments(CommentList commentList) {
		if (commentList != null && commentList.getCommentList() != null) {
			this.total = commentList.getTotal();
			List<Comment> list = commentList.getCommentList();
			if (this.adapter == null) {
				comments.clear();
				comments.addAll(list);
				// The image base URL is taken from the first response only; later pages reuse it.
				this.adapter = new MyCommentAdapter(mContext, commentList.getImageServerUrl(), comments);
				this.listView.setAdapter(this.adapter);
			} else if (this.refreshing) {
				comments.clear();
				comments.addAll(list);
				this.adapter.setItems(list);
			} else {
				comments.addAll(list);
				this.adapter.appendItems(list);
			}

			// Example: with total 12 and pages of 10, the first page leaves page at 2. After the
			// second page, 12 is not greater than 12, so load-more is turned off.
			if (this.total > comments.size()) {
				listView.setPullLoadEnable(true);
				page++;
			} else {
				listView.setPullLoadEnable(false);
			}
		}
	}
	
	/**
	 * When force is false, the loading view is shown and paging restarts at page 1 in replace
	 * mode. When force is true, the listener's settings are used unchanged.
	 */
	public void loadComments(boolean force) {
		if (!force) {
			loadingView.setVisibility(View.VISIBLE);

			page = 1;
			refreshing = true;
		}
		
		ServerApi.getMyCommentList(userId, page, this);
	}
	
	public void showNetworkError(boolean isShow) {
		if (isShow) {
			this.networkUnavailableView.setVisibility(View.VISIBLE);
		} else {
			this.networkUnavailableView.setVisibility(View.GONE);
		}
	}

	@Override
	public void dealData(String resCode, int result, String message, JSONObject map) {
		if (this.loadingView.getVisibility() == View.VISIBLE) {
			this.loadingView.setVisibility(View.GONE);
		}

		// Other response codes only hide the loading view.
		if ("0008".equals(resCode)) {
			if (refreshing) {
				this.listView.stopRefresh();
			} else {
				this.listView.stopLoadMore();
			}

			// A null payload is shown as a network error with a tap-to-retry view.
			if (map != null) {
				this.commentList = ServerApi.fromJson(map.toString(), CommentList.class);
				this.renderComments(this.commentList);
				this.showNetworkError(false);
			} else {
				this.showNetworkError(true);
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		   case R.id.network_unavailable:
			showNetworkError(false);
			loadComments(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment_list);

		// The user comes from BaseActivity and must be set before the first request, which is sent
		// with this id.
		this.userId = this.user.getUserId();

		this.initViews();

		loadComments(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
