/*
 * Shows a merchant's comments in a list with pull-to-refresh and load-more, requesting pages
 * through ServerApi with the merchant id from the launching intent. loadComments sends the current
 * page, and the reply arrives in dealData under response code "0007". dealData stops the list's
 * refresh or load indicator, parses the JSON into a CommentList and passes it to renderComments.
 * The page and refreshing fields are shared with MerCommentRefreshListener, which sets them before
 * calling loadComments(true). renderComments replaces or appends rows depending on refreshing, and
 * advances page only while the server reports more comments than are held.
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

public class MerCommentListActivity extends BaseActivity {
	private XListView listView;
	private CommentAdapter adapter;
	private List<Comment> comments = new ArrayList<Comment>();
	private View networkUnavailableView;
	private LoadingView loadingView ;
	
	private String merId;
	int page = 1;
	/**
	 * Starts true so that the first response replaces the list rather than appending to it.
	 */
	boolean refreshing = true;

	private void initViews() {
		HeadNaviBar headBar = (HeadNaviBar) findViewById(R.id.header_bar);
		headBar.setTvCenterText(this.getResources().getString(R.string.merchant_comment_title));
		headBar.setRightImage(false, 0);
		headBar.setOnHeadNaviBarListener(new MerCommentBackListener(this));
		
		this.listView = (XListView) this.findViewById(R.id.lv_discuss);
		this.listView.setEmptyView(findViewById(R.id.empty_view));
		// The adapter is still null here; renderComments creates it and attaches it when the first
		// page arrives.
		this.listView.setAdapter(this.adapter);
		this.listView.setPullRefreshEnable(true);
		this.listView.setPullLoadEnable(true);
		this.listView.setXListViewListener(new MerCommentRefreshListener(this));
		
		networkUnavailableView = findViewById(R.id.network_unavailable);
		networkUnavailableView.setOnClickListener(this);
		loadingView = (LoadingView)findViewById(R.id.loading);
	}
	
	private void renderComments(CommentList commentList) {
		if (commentList != null && commentList.getCommentList() != null) {
			int total = commentList.getTotal();
			List<Comment> cmtList = commentList.getCommentList();
			// On the first response the adapter is built over the comments list itself.
			if (this.adapter == null) {
				comments.clear();
				comments.addAll(cmtList);
				this.adapter = new CommentAdapter(mContext, comments);
				this.listView.setAdapter(this.adapter);
			} else if (this.refreshing) {
				comments.clear();
				comments.addAll(cmtList);
				this.adapter.setItems(cmtList);
			} else {
				comments.addAll(cmtList);
				this.adapter.appendItems(cmtList);
			}

			// Example: with total 25 and pages of 10, page becomes 2 and then 3. After the third
			// page, 25 is not greater than 25, so load-more is disabled and page stays at 3.
			if (total > comments.size()) {
				this.listView.setPullLoadEnable(true);
				page++;
			} else {
				this.listView.setPullLoadEnable(false);
			}
		}
	}
	
	/**
	 * When force is false this is a full reload: the loading view is shown and the request starts
	 * again at page 1 in replace mode. When force is true, page and refreshing are kept as the
	 * refresh listener set them.
	 */
	public void loadComments(boolean force) {
		if (!force) {
			loadingView.setVisibility(View.VISIBLE);

			page = 1;
			refreshing = true;
		}
		
		ServerApi.getMerCommentList(merId, page, this);
	}
	
	public void showNetworkError(boolean show) {
		if (show) {
			networkUnavailableView.setVisibility(View.VISIBLE);
		} else {
			networkUnavailableView.setVisibility(View.GONE);
		}
	}

	@Override
	public void dealData(String resCode, int result, String message, JSONObject map) {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}

		// Any other response code only hides the loading view.
		if ("0007".equals(resCode)) {   //读取商户评论的返回请求
			if (refreshing) {
				this.listView.stopRefresh();
			} else {
				this.listView.stopLoadMore();
			}

			// A null payload is treated as a network failure and shows the retry view.
			if (map != null) {
				CommentList commentList = ServerApi.fromJson(map.toString(), CommentList.class);
				renderComments(commentList);
				showNetworkError(false);
			} else {
				showNetworkError(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_unavailable: {
			showNetworkError(false);
			loadComments(false);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment_list);

		this.initViews();
		
		// Read before the first load; a missing "merID" extra sends null as the merchant id.
		merId = getIntent().getStringExtra("merID");
		loadComments(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
