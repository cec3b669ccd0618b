/*
 * Detail screen for a single popcorn product, built on BaseProductDetailActivity. bindViews finds
 * the views, loadExtraData requests the product by merId and userId, and dealData parses the
 * response into a Merchant and calls initViews to fill in the price, packages and rules. The buy
 * button opens the order screen with the parsed merchant. Taps on the rule text or arrow expand or
 * collapse the rules. merchant stays null until a response arrives, so the view and click code
 * checks it first.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.List;

import org.json.JSONObject;

/**
 * 爆米花券详情
 */
public class PopcornInfoActivity extends BaseProductDetailActivity {

	private TextView nameText, descriptionText, priceText, costPriceText, spendNumberText, ruleText;
	private ImageView ruleArrow;
	private LinearLayout packageBox;
	private Button buyButton;
	private Merchant merchant;
	/**
	 * Header image height as a fraction of screen width.
	 */
	private double imageRatio = 0.45;
	/**
	 * Tracks whether the rule arrow is rotated open; it flips on each toggle.
	 */
	private boolean ruleExpanded = false;

	@Override
	public void bindViews() {
		// With a screenWidth of 1080, the image is 1040 px wide and (int)(1080 * 0.45) = 486 px
		// high.
		merImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - 40, (int) (screenWidth * imageRatio)));
		nameText = (TextView) findViewById(R.id.tv_name);
		descriptionText = (TextView) findViewById(R.id.tv_description);
		priceText = (TextView) findViewById(R.id.tv_price);
		costPriceText = (TextView) findViewById(R.id.tv_cost_price);
		spendNumberText = (TextView) findViewById(R.id.tv_spend_number);
		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);

		packageBox = (LinearLayout) findViewById(R.id.ll_package_box);
		ruleText = (TextView) findViewById(R.id.tv_rule);
		ruleArrow = (ImageView) findViewById(R.id.iv_rule_arrow);
		ruleArrow.setOnClickListener(this);
	}

	@Override
	public void loadExtraData() {
		// The response arrives later through dealData.
		ServerApi.getPopcornInfo(merId, userId, this);
	}

	@Override
	public void dealData(String requestId, int code, String msg, JSONObject jsonObject) {
		// Base handling runs first. Only the "0032" response is handled here, and onDetailLoaded
		// runs even when the body is null.
		super.dealData(requestId, code, msg, jsonObject);
		if ("0032".equals(requestId)) {
			onDetailLoaded(jsonObject);
			if (jsonObject != null) {
				merchant = ServerApi.fromJson(jsonObject.toString(), Merchant.class);
				// Runs whether or not parsing produced a merchant; initViews shows the offline
				// toast when merchant is null.
				initViews();

				// Browsing history is saved only for code 0, a parsed merchant and a user with an
				// id.
				if (code == 0 && merchant != null && user != null && user.getUserId() != null) {
					saveBrowsingHistory(merchant);
				}
			}
		}
	}

	public void initViews() {
		if (merchant != null) {
			// Marks the product as type "2" before showMerchant; MerchantAdapter uses the same
			// value to pick its product row layout.
			merchant.setProductType("2");

			showMerchant(merchant);

			nameText.setText(merchant.getMerName());
			descriptionText.setText(merchant.getProductDesc());
			// The price is built as sized text from the currency symbol and the formatted price,
			// and the cost price below it is struck through.
			priceText.setText(StringUtils.buildSizedText(getString(R.string.common_rmb),
					StringUtils.formatPrice(String.valueOf(merchant.getPrice())), (int) getResources().getDimension(R.dimen.text_size),
					(int) getResources().getDimension(R.dimen.text_size_bigger), true));
			costPriceText.setText(StringUtils.strikeThrough(String.format(getResources().getString(R.string.merchant_price),
					StringUtils.formatPrice(merchant.getCostPrice()))));
			spendNumberText.setText(String.format(getResources().getString(R.string.have_bought_2), merchant.getNumber()));
			showPackages();
			ruleText.setText(merchant.getRule());
			// Rules longer than 3 lines get the arrow and a tappable text that expands. Shorter
			// rules are fixed at their own line count and cannot be tapped.
			if (ruleText.getLineCount() > 3) {
				ruleArrow.setVisibility(View.VISIBLE);
				ruleText.setOnClickListener(this);
			} else {
				ruleText.setLines(ruleText.getLineCount());
				ruleArrow.setVisibility(View.GONE);
				ruleText.setClickable(false);
			}
			// Status 1 disables the buy button and relabels it with buy_disable.
			if (merchant.getStatus() == 1) {
				buyButton.setEnabled(false);
				buyButton.setText(getResources().getString(R.string.buy_disable));
			}
		} else {
			ToastUtil.showToast(mContext, getString(R.string.network_offline));
		}
	}

	public void showPackages() {
		List<Merchant.Package> packages = merchant.getPackages();
		// A null or empty package list returns before removeAllViews, so the box keeps whatever it
		// already held.
		if (packages == null || packages.size() == 0) {
			return;
		}
		// Clearing first keeps repeated calls from stacking duplicate package rows.
		packageBox.removeAllViews();
		View packageView;
		TextView packageTextName;
		TextView packageTextNumber;
		TextView packageTextPrice;
		for (Merchant.Package pa : packages) {
			// Each package gets its own inflated item_packages row showing its name, numbers and
			// price.
			packageView = View.inflate(mContext, R.layout.item_packages, null);
			packageTextName = (TextView) packageView.findViewById(R.id.tv_package_name);
			packageTextNumber = (TextView) packageView.findViewById(R.id.tv_package_numbers);
			packageTextPrice = (TextView) packageView.findViewById(R.id.tv_package_price);
			packageTextName.setText(pa.name);
			packageTextNumber.setText(pa.numbers);
			packageTextPrice.setText(String.format(getResources().getString(R.string.merchant_price),
					StringUtils.formatPrice(pa.price)));
			packageBox.addView(packageView);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_buy:
			// 立即购买
			if (merchant == null) {
				return;
			}
			MobclickAgent.onEvent(this, "HSD_merchant");
			Intent orderSubmit = new Intent(this, OrderSubmitPopcornActivity.class);
			orderSubmit.putExtra("entity", merchant);
			// The order screen is started for a result with request code 1.
			startActivityForResult(orderSubmit, 1);
			break;
		case R.id.tv_rule:
		case R.id.iv_rule_arrow:
			// The text is toggled first, then the arrow rotates to match the new state.
			TextExpandUtil.toggle(ruleText);
			if (!ruleExpanded) {
				AnimationHelper.rotateOpen(ruleArrow);
				ruleExpanded = true;
			} else {
				AnimationHelper.rotateClose(ruleArrow);
				ruleExpanded = false;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_popcorn_info);
	}

}
