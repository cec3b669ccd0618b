/*
 * Lets the user rate an order: an overall StarBar, one StarBar per criterion configured for the
 * merchant's industry, an average-spend field and a submit button. onCreate reads the Order from
 * the "entity" extra, then runs initViews and setupCommentSets in that order. setupCommentSets
 * needs both the order and the views, and it builds the criterion bars from the CommentSetList
 * cached in shared preferences. Rating listeners call updateSubmitState, which enables submit only
 * while every bar is non-zero. submitComment packs the scores and the order and user fields into
 * JSON for ServerApi.addComment. dealData handles reply "0011": on success it broadcasts a local
 * refresh_order intent and finishes.
 */
package com.jalnodex.HSD.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.CommentSetList;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.jalnodex.HSD.widget.StarBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WriteCommentActivity extends BaseActivity {
	private HeadNaviBar headBar;
	private Order order;
	StarBar totalityBar;// 总体评分
	private LinearLayout starBox;
	private EditText averageSpendInput;
	private Button submitButton;
	/**
	 * Keyed by comment set id; these keys become the keys of the scores JSON.
	 */
	private Map<String, StarBar> starBars = new HashMap<String, StarBar>();
	/**
	 * These JSON objects persist across submit attempts, so a retry overwrites the same keys.
	 */
	private JSONObject params = new JSONObject();
	private JSONObject scores = new JSONObject();
	private List<CommentSetList.CommentSet.IndCommtSet> indCommentSets;

	private void initViews() {
		headBar = (HeadNaviBar) findViewById(R.id.header_bar);
		headBar.setTvCenterText(this.getResources().getString(R.string.write_comment));
		headBar.setRightImage(false, 0);
		headBar.setOnHeadNaviBarListener(new WriteCommentBackListener(this));

		totalityBar = (StarBar) this.findViewById(R.id.sb_totality);
		starBox = (LinearLayout) this.findViewById(R.id.ll_star_box);
		averageSpendInput = (EditText) this.findViewById(R.id.et_average_spend);
		submitButton = (Button) this.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(false);
	}
	
	private void setupCommentSets() {
		// The merchant tag is turned into a string to match the config's industryId.
		String industryId = String.valueOf(order.getMerTag());
		CommentSetList commentSetList = (CommentSetList) SharedPrefs.get(mContext, "sp_config", "commentSetList");
		// With no cached config, this returns before any listener is attached, so no rating change
		// reaches updateSubmitState.
		if (commentSetList == null || commentSetList.commentSetList == null || commentSetList.commentSetList.size() == 0) {
			return;
		}
		
		// The loop does not stop at a match, so if two entries share an industryId the last one is
		// used.
		for (int index = 0; index < commentSetList.commentSetList.size(); index++) {
			if (industryId.equals(commentSetList.commentSetList.get(index).industryId)) {
				indCommentSets = commentSetList.commentSetList.get(index).indCommtSetList;
			}
		}
		
		totalityBar.getScoreBar().setOnRatingBarChangeListener(new WriteCommentRatingListener(this));
		// An industry with no set in the config is rated overall alone.
		if (indCommentSets == null) {
			return;
		}
		
		for (CommentSetList.CommentSet.IndCommtSet set : indCommentSets) {
			StarBar bar = new StarBar(mContext);
			bar.setName(set.getCommentSetName());
			bar.getScoreBar().setOnRatingBarChangeListener(new StarBarRatingListener(this, bar));
			starBox.addView(bar);
			// A duplicate set id replaces the earlier map entry, but both bars stay in the layout.
			starBars.put(set.getCommentSetId(), bar);
		}
	}
	
	public void updateSubmitState() {
		// Example: overall 4 with criteria 3 and 0 disables submit, while overall 4 with criteria
		// 3 and 5 enables it.
		boolean enabled = (totalityBar.getScore() != 0);

		for (Map.Entry<String, StarBar> entry : starBars.entrySet()) {
			float score = entry.getValue().getScore();
			// Once any score is zero, enabled stays false for the rest of the loop.
			enabled = score == 0 ? false : enabled;
		}

		submitButton.setEnabled(enabled);
	}

	public void submitComment() {
		try {
			for (Map.Entry<String, StarBar> entry : starBars.entrySet()) {
				// Scores are sent as float text, so a rating of 4 becomes "4.0".
				scores.put(entry.getKey(), String.valueOf(entry.getValue().getScore()));
			}

			String averageSpend = averageSpendInput.getText().toString();
			// An empty average spend is sent as "0"; any other text is sent as typed.
			params.put("averageConsume", TextUtils.isEmpty(averageSpend) ? String.valueOf(0) : averageSpend);
			params.put("userId", user.getUserId());//userId
			params.put("orderId", order.getOrderId());	//orderId 
			params.put("couponId", order.getCouponId());	//couponId 
			params.put("couponName", order.getCouponName());	//couponName
			params.put("merchantId", order.getMerId());	//商户id
			params.put("merchantName", order.getMerName());	//商户名称
			params.put("userName", user.getNickName());	//用户名称
			params.put("scores", scores);
			params.put("globalScore", String.valueOf(totalityBar.getScore()));   //总评
			ToastUtil.showProgress(mContext);
			// Disabled until dealData re-enables it, which prevents a second submit while the
			// request is pending.
			submitButton.setEnabled(false);

			ServerApi.addComment(params, user.getUserId(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dealData(String resCode, int result, String message, JSONObject map) {
		ToastUtil.dismissProgress();
		// Re-enabled for every reply, whatever its code or result.
		submitButton.setEnabled(true);

		if ("0011".equals(resCode)) {
			// Result 1 shows a failure toast; any other result shows no message.
			if (result == 0) {
				ToastUtil.showToast(mContext, R.string.add_comment_success);
				Intent intent = new Intent("com.jalnodex.cdz.refresh_order");
				// An empty category is sent when there is no order or no category.
				intent.putExtra("category", order != null && !TextUtils.isEmpty(order.getCategory()) ? order.getCategory() : "");
				LocalBroadcastManager.getInstance(WriteCommentActivity.this).sendBroadcast(intent);
				finish();
			} else if (result == 1) {
				ToastUtil.showToast(mContext, R.string.add_comment_fail);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: {
			submitComment();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_write_comment);

		// Must be set before setupCommentSets, which reads the order's merchant tag.
		order = (Order) this.getIntent().getSerializableExtra("entity");
		this.initViews();
		this.setupCommentSets();
	}
}
