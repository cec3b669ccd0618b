/*
 * Merchant detail screen built on the shared product-detail base class. bindViews wires the
 * widgets and loadExtraData asks the server for the merchant's info; both override base-class
 * hooks. The 0005 reply arrives in dealData, which turns the JSON into a Merchant. initViews then
 * fills the name, rating, price, purchase limit, rule and intro sections and sets the buy button's
 * state, and browsing history is saved for a logged-in user. Clicking the rule or intro text or
 * its arrow toggles that section and animates the arrow, tracked by two flags. Buying opens the
 * order form with the merchant.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseProductDetailActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.util.AnimationHelper;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.TextExpandUtil;
import com.jalnodex.HSD.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MerChantInfoActivity extends BaseProductDetailActivity{
	private TextView nameView;// 商户名称显示
	private RatingBar ratingBar;// 星级显示
	private TextView scoreView;// 评分星级描述
	private TextView spendView;// 人均消费显示
	private TextView discountView;// 折扣显示
	private TextView haveBoughtView;// 已购显示
	private TextView buyableTextView;// 最大可购描述显示
	private TextView buyableView;// 最大可购显示
	private Button buyButton;// 购买按钮
	private TextView ruleView;// 规则描述
	private ImageView ruleArrow;// 规则箭头
	private TextView introView;// 介绍描述
	private ImageView introArrow;// 介绍箭头
	/**
	 * Image height as a share of screen width. For example, on a 1080 px screen bindViews makes
	 * the image 1040 px wide and 486 px tall (1080 × 0.45).
	 */
	private double ratio = 0.45;// 高度比例
	private Merchant merchant;
	/**
	 * Tracks whether each section's arrow is in the expanded pose, so the next click picks the
	 * opposite animation.
	 */
	private boolean ruleExpanded = false;
	private boolean introExpanded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_merchant_info);
	}

	@Override
	public void bindViews(){
		// Sizes the base class's merchant image before the other views are looked up. The arrows
		// and the buy button report their clicks to this activity's onClick.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth - 40,
				(int) (screenWidth * ratio));
		merImage.setLayoutParams(layoutParams);
		nameView = (TextView) findViewById(R.id.tv_name);
		ratingBar = (RatingBar) findViewById(R.id.rb_stars);
		scoreView = (TextView) findViewById(R.id.tv_score);
		spendView = (TextView) findViewById(R.id.tv_spend);
		discountView = (TextView) findViewById(R.id.tv_discount);
		haveBoughtView = (TextView) findViewById(R.id.tv_have_bought);

		buyableView = (TextView) findViewById(R.id.tv_buyable);
		buyableTextView = (TextView) findViewById(R.id.tv_buyable_text);

		ruleView = (TextView) findViewById(R.id.tv_rule);
		ruleArrow = (ImageView) findViewById(R.id.iv_rule_arrow);
		ruleArrow.setOnClickListener(this);
		introView = (TextView) findViewById(R.id.tv_introduction);
		introArrow = (ImageView) findViewById(R.id.iv_intr_arrow);
		introArrow.setOnClickListener(this);

		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);

	}

	@Override
	public void loadExtraData() {
		ServerApi.getMerInfo(merId, userId, this);
	}

	/**
	 * Runs only after a 0005 reply with a body. merchant is null here when the reply could not be
	 * turned into a Merchant, and then only the offline toast is shown.
	 */
	private void initViews() {
		if (null != merchant) {
			// Marks the entity as product type 1 before the base class's showMerchant receives it.
			merchant.setProductType("1");
			showMerchant(merchant);
			nameView.setText(merchant.getMerName());

			ratingBar.setRating(merchant.getScore());
			scoreView.setText(String.format(getResources().getString(R.string.score), merchant.getScore()));

			spendView.setText(String.format(getResources().getString(R.string.average_spend_2), StringUtils.formatMoney(merchant.getSpend())));
			discountView.setText(String.valueOf(StringUtils.formatDiscount(merchant.getDiscount())));

			haveBoughtView.setText(String.format(getResources().getString(R.string.have_bought), merchant.getNumber()));

			// The purchase-limit labels are hidden when no amount is given or it exceeds 500000.
			// For example, "1200" shows the limit and "600000" hides both labels.
			if (TextUtils.isEmpty(merchant.getAmount()) || Integer.valueOf(merchant.getAmount()) > 500000) {
				buyableTextView.setVisibility(View.GONE);
				buyableView.setVisibility(View.GONE);
			} else {
				buyableTextView.setVisibility(View.VISIBLE);
				buyableView.setVisibility(View.VISIBLE);
				buyableView.setText(String.format(getResources().getString(R.string.buyable_money), StringUtils.formatAmount(merchant.getAmount())));
			}

			ruleView.setText(merchant.getRule());
			introView.setText(merchant.getIntroduce());

			// 如果描述超过3行，则显示下拉箭头
			if (ruleView.getLineCount() > 3) {
				ruleArrow.setVisibility(View.VISIBLE);
				ruleView.setOnClickListener(this);
			} else {
				// With three lines or fewer, the text is pinned to exactly its line count and made
				// unclickable, so no expand toggle is offered.
				ruleView.setLines(ruleView.getLineCount());
				ruleArrow.setVisibility(View.GONE);
				ruleView.setClickable(false);
			}

			// 如果描述超过3行，则显示下拉箭头
			if (introView.getLineCount() > 3) {
				introArrow.setVisibility(View.VISIBLE);
				introView.setOnClickListener(this);
			} else {
				introView.setLines(introView.getLineCount());
				introArrow.setVisibility(View.GONE);
				introView.setClickable(false);
			}

			// An empty or non-positive amount disables the button with the buy_empty label. The
			// status check below runs afterward and wins, so status 1 always shows buy_disable.
			if (TextUtils.isEmpty(merchant.getAmount()) || Integer.valueOf(merchant.getAmount()) <= 0) {
				buyButton.setEnabled(false);
				buyButton.setText(getResources().getString(R.string.buy_empty));
			} else {
				buyButton.setEnabled(true);
				buyButton.setText(getResources().getString(R.string.buy));
			}

			if (merchant.getStatus() == 1) {
				buyButton.setEnabled(false);
				buyButton.setText(getResources().getString(R.string.buy_disable));
			}

		} else {
			ToastUtil.showToast(mContext, getString(R.string.network_offline));
		}

	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the order form with the merchant as extra "entity" and request code 1. Nothing
		// happens before a merchant has loaded.
		case R.id.btn_buy:
			if (null != merchant) {
				MobclickAgent.onEvent(this, "HSD_merchant");
				Intent intent = new Intent(this, OrderSubmitActivity.class);
				intent.putExtra("entity", merchant);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tv_rule:
		case R.id.iv_rule_arrow:
			// The text toggle and the arrow flag flip on the same click, so they stay in step as
			// long as both start collapsed.
			TextExpandUtil.toggleRuleText(ruleView);
			if (!ruleExpanded) {
				AnimationHelper.expandArrow(ruleArrow);
				ruleExpanded = true;
			} else {
				AnimationHelper.collapseArrow(ruleArrow);
				ruleExpanded = false;
			}
			break;
		case R.id.tv_introduction:
		case R.id.iv_intr_arrow:
			TextExpandUtil.toggleIntroText(introView);
			if (!introExpanded) {
				AnimationHelper.expandArrow(introArrow);
				introExpanded = true;
			} else {
				AnimationHelper.collapseArrow(introArrow);
				introExpanded = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dealData(String interfaceName, int status, String message, JSONObject obj) {
		super.dealData(interfaceName, status, message, obj);

		// 0005 is the merchant-info reply. onDetailLoaded receives it even when obj is null.
		if ("0005".equals(interfaceName)) {
			onDetailLoaded(obj);
			if (null != obj) {
				merchant = ServerApi.fromJson(obj.toString(), Merchant.class);
				initViews();
				// History is saved only on status 0 and only when a user with an id is present.
				if (status == 0 && merchant != null && user != null && user.getUserId() != null) {
					saveBrowsingHistory(merchant);
				}
			}
		}
	}
}
