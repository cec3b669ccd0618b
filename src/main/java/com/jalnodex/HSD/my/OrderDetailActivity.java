/*
 * Shows one order's details. The screen is first filled from the order passed in the launching
 * intent, then overwritten by the order fetched from the server, and the share and action buttons
 * are set from that fetched order's category and status. Control runs from onCreate to initViews
 * and then to requestOrderDetail with key "1". dealData handles key "1" by redrawing and then
 * sends checkShareSalesCard with key "2", whose reply decides the red-packet button. A payment
 * started here comes back through onActivityResult with request code 1, which returns the order
 * category to the caller and closes the screen.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.comment.WriteCommentActivity;
import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.CheckShareSalesCard;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.OrderSubmitActivity;
import com.jalnodex.HSD.merchant.OrderSubmitPopcornActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;
import com.jalnodex.HSD.util.ConfigCache;
import com.jalnodex.HSD.util.DateUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.PriceCalculator;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
	/**
	 * Share template read from SharedPrefs in initViews. The share button is shown only when this
	 * template has at least one merchant channel, and each share tap overwrites its name, image
	 * and URL.
	 */
	private SalesCard							salesCard;
	/**
	 * Order passed in the "entity" extra. It fills the views before the server reply arrives, and
	 * its category also picks which share URL is built.
	 */
	Order										intentOrder;
	/**
	 * Order parsed from the key "1" server reply and null until then. The share, handler and both
	 * detail branches of onClick do nothing while it is null.
	 */
	Order								order;
	/**
	 * Config value "order_expire_time". It is inserted into the refund tip text and, when
	 * non-empty, parsed as an int limit for the refund button on status 2 orders.
	 */
	private String								expireTime	= "";
	/**
	 * Reply to the key "2" share check. Its first sales card is what the red-packet button shares.
	 */
	private CheckShareSalesCard					shareCheck;
	// header
	private Button								titleView;
	/**
	 * The label and target of handlerButton change with order status (pay, refund, evaluate). Only
	 * the key "2" reply sets the visibility of redPacketsButton.
	 */
	private Button								backButton, handlerButton, redPacketsButton;
	private ImageButton							rightButton;
	// content
	private LinearLayout						cateLayout, popcornLayout, orderInfoLayout, checkCodeLayout, oldPriceLayout,
			discountPriceLayout, realityPriceLayout, orderStatusLayout, unitPriceLayout, countLayout,
			totalPriceLayout, orderDescLayout;
	// 商户或商品信息
	private RelativeLayout						merchantDetailLayout, popcornDetailLayout;
	private ImageView							merchantLogoView, popcornLogoView;
	private TextView							merchantNameView, merchantDiscountView, popcornNameView, popcornDescView,
			popcornUnitPriceView, popcornStatusView, checkCodeView, orderIdView, oldPriceView, discountPriceView,
			realityPriceView, orderStatusView, unitPriceView, countView, totalPriceView, orderDateView, orderDescView;
	// footer
	private CheckBox							refundTipBox;
	// 广播接收器
	private LocalBroadcastManager				localBroadcastManager;
	/**
	 * Registered for the "com.jalnodex.cdz.refresh_order" local broadcast in initViews and
	 * released in onDestroy.
	 */
	private BroadcastReceiver					refreshReceiver;

	/**
	 * Binds every view and fills it from the intent order, so the screen shows data before the
	 * request made in onCreate returns. It must run after setContentView, and it sets intentOrder,
	 * which onCreate then reads for the order id.
	 */
	private void initViews() {
		// init intent data
		final String title = getIntent().getStringExtra("title");
		// The caller must supply this extra, because every later line in this method dereferences
		// intentOrder.
		intentOrder = (Order) getIntent().getSerializableExtra("entity");
		expireTime = ConfigCache.getValue(this, "order_expire_time");

		// init header
		titleView = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleView.setText(TextUtils.isEmpty(title) ? "" : title);
		// init header button
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);
		salesCard = (SalesCard) SharedPrefs.readObject(this, "sp_config", "shareChannels");
		// The share button shows only when a stored template has at least one merchant channel.
		// This also keeps salesCard non-null whenever btn_right can be tapped.
		if ((salesCard != null) && (salesCard.getMerChannels() != null) && (salesCard.getMerChannels().size() > 0)) {
			rightButton.setVisibility(View.VISIBLE);
		}
		else {
			rightButton.setVisibility(View.GONE);
		}
		// The text label beside the share icon takes the icon's visibility.
		findViewById(R.id.btn_right_word).setVisibility(rightButton.getVisibility());

		// init order info
		// cate
		cateLayout = (LinearLayout) findViewById(R.id.ll_cate);
		merchantDetailLayout = (RelativeLayout) findViewById(R.id.rl_merchant_detail);
		merchantDetailLayout.setOnClickListener(this);
		merchantLogoView = (ImageView) findViewById(R.id.img_merchant_logo);
		// The merchant and popcorn logos load the same URL, the image server base followed by the
		// image path. Only one of the two blocks is shown, depending on category.
		ImageLoader.getInstance().displayImage(
				String.format("%s%s", intentOrder.getImageServerUrl(), intentOrder.getImageUrl()), merchantLogoView);
		merchantNameView = (TextView) findViewById(R.id.text_merchant_name);
		merchantNameView.setText(intentOrder.getMerName() == null ? "" : intentOrder.getMerName());
		merchantDiscountView = (TextView) findViewById(R.id.text_merchant_discount);
		merchantDiscountView.setText(String.valueOf(StringUtils.formatDiscount(intentOrder.getDiscount())));
		// popcorn
		popcornLayout = (LinearLayout) findViewById(R.id.ll_popcorn);
		popcornDetailLayout = (RelativeLayout) findViewById(R.id.rl_popcorn_detail);
		popcornDetailLayout.setOnClickListener(this);
		popcornLogoView = (ImageView) findViewById(R.id.img_popcorn_logo);
		ImageLoader.getInstance().displayImage(
				String.format("%s%s", intentOrder.getImageServerUrl(), intentOrder.getImageUrl()), popcornLogoView);
		popcornNameView = (TextView) findViewById(R.id.text_popcorn_name);
		popcornNameView.setText(intentOrder.getMerName() == null ? "" : intentOrder.getMerName());
		popcornDescView = (TextView) findViewById(R.id.text_popcorn_desc);
		popcornDescView.setText(intentOrder.getProductDesc() == null ? "" : intentOrder.getProductDesc());
		popcornUnitPriceView = (TextView) findViewById(R.id.text_popcorn_unit_price);
		popcornUnitPriceView.setText(StringUtils.formatPrice(String.valueOf(intentOrder.getPrice())));
		popcornStatusView = (TextView) findViewById(R.id.text_order_status_popcorn);
		// 订单信息
		orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
		checkCodeLayout = (LinearLayout) findViewById(R.id.ll_check_code);
		checkCodeView = (TextView) findViewById(R.id.text_check_code);
		checkCodeView.setText(intentOrder.getCheckCode() == null ? "" : StringUtils
				.formatCode(intentOrder.getCheckCode()));
		orderIdView = (TextView) findViewById(R.id.text_order_id);
		orderIdView.setText(intentOrder.getOrderFlowId() == null ? "" : StringUtils.formatCode(intentOrder
				.getOrderFlowId()));
		// 原价
		oldPriceLayout = (LinearLayout) findViewById(R.id.ll_old_price);
		oldPriceView = (TextView) findViewById(R.id.text_old_price);
		oldPriceView.setText(String.format("%s%s",
				StringUtils.formatPrice(String.valueOf(intentOrder.getAmount())), getString(R.string.common_yuan)));
		discountPriceLayout = (LinearLayout) findViewById(R.id.ll_discount_price);
		discountPriceView = (TextView) findViewById(R.id.text_discount_price);
		discountPriceView.setText(String
				.format("%s%s", StringUtils.formatPrice(String.valueOf(intentOrder.getNoDiscountAmount())),
						getString(R.string.common_yuan)));
		// 实付
		realityPriceLayout = (LinearLayout) findViewById(R.id.ll_reality_price);
		realityPriceView = (TextView) findViewById(R.id.text_reality_price);
		realityPriceView.setText(String.format("%s%s",
				StringUtils.formatPrice(String.valueOf(intentOrder.getPayment())), getString(R.string.common_yuan)));
		orderStatusLayout = (LinearLayout) findViewById(R.id.ll_order_status);
		orderStatusView = (TextView) findViewById(R.id.text_order_status);
		unitPriceLayout = (LinearLayout) findViewById(R.id.ll_unit_price);
		unitPriceView = (TextView) findViewById(R.id.text_order_unit_price);
		// The unit price is the payment divided by the purchase count through
		// PriceCalculator.divide, prefixed with the common_rmb string. The total below shows the
		// full payment.
		unitPriceView.setText(String.format("%s%s", getString(R.string.common_rmb), StringUtils
				.formatPrice(String.valueOf(PriceCalculator.divide(intentOrder.getPayment(), intentOrder.getBuyCount())))));
		countLayout = (LinearLayout) findViewById(R.id.ll_count);
		countView = (TextView) findViewById(R.id.text_count);
		countView.setText(String.valueOf(intentOrder.getBuyCount()));
		totalPriceLayout = (LinearLayout) findViewById(R.id.ll_total_price);
		totalPriceView = (TextView) findViewById(R.id.text_total_price);
		totalPriceView.setText(String.format("%s%s", getString(R.string.common_rmb), StringUtils.formatPrice(String
				.valueOf(intentOrder.getPayment()))));
		orderDateView = (TextView) findViewById(R.id.text_order_date);
		// Order dates are shown in the pattern "yyyy-MM-dd HH:mm:ss", the same pattern
		// showOrderStatus uses when comparing against now.
		orderDateView.setText(DateUtils.format("yyyy-MM-dd HH:mm:ss", intentOrder.getOrderDate()));
		orderDescLayout = (LinearLayout) findViewById(R.id.ll_order_desc);
		orderDescView = (TextView) findViewById(R.id.text_order_desc);

		// init footer
		handlerButton = (Button) findViewById(R.id.btn_handler);
		handlerButton.setOnClickListener(this);
		refundTipBox = (CheckBox) findViewById(R.id.tv_refund_tip);
		// refund_tip is a format string, filled here with expireTime.
		refundTipBox.setText(String.format(getString(R.string.refund_tip), expireTime));
		// Buttons and colours are first set from the intent order, then set again in showOrder
		// once the fetched order arrives.
		showOrderStatus(intentOrder);
		redPacketsButton = (Button) findViewById(R.id.btn_red_packets);
		redPacketsButton.setOnClickListener(this);

		// 注册广播接收器
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		refreshReceiver = new OrderDetailRefreshReceiver(this);
		localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.jalnodex.cdz.refresh_order"));
		// A category that is null, empty or "1" shows the cate block with old, discount and paid
		// prices, status and description. Category "2" shows the popcorn block with unit price,
		// count and total. Any other value changes no visibility here, so the layout defaults
		// stay.
		if ((intentOrder.getCategory() == null) || TextUtils.isEmpty(intentOrder.getCategory())
				|| ((intentOrder.getCategory() != null) && "1".equals(intentOrder.getCategory()))) {
			cateLayout.setVisibility(View.VISIBLE);
			popcornLayout.setVisibility(View.GONE);
			orderInfoLayout.setVisibility(View.GONE);
			oldPriceLayout.setVisibility(View.VISIBLE);
			discountPriceLayout.setVisibility(View.VISIBLE);
			realityPriceLayout.setVisibility(View.VISIBLE);
			orderStatusLayout.setVisibility(View.VISIBLE);
			unitPriceLayout.setVisibility(View.GONE);
			countLayout.setVisibility(View.GONE);
			totalPriceLayout.setVisibility(View.GONE);
			orderDescLayout.setVisibility(View.VISIBLE);
		}
		else if ("2".equals(intentOrder.getCategory())) {
			cateLayout.setVisibility(View.GONE);
			popcornLayout.setVisibility(View.VISIBLE);
			orderInfoLayout.setVisibility(View.VISIBLE);
			oldPriceLayout.setVisibility(View.GONE);
			discountPriceLayout.setVisibility(View.GONE);
			realityPriceLayout.setVisibility(View.GONE);
			orderStatusLayout.setVisibility(View.GONE);
			unitPriceLayout.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.VISIBLE);
			totalPriceLayout.setVisibility(View.VISIBLE);
			orderDescLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws every field from the fetched order, replacing the intent values set in initViews. A
	 * null order blanks every text, sets the count to "0", and through showOrderStatus hides the
	 * refund tip, check code and action button.
	 */
	private void showOrder(Order order) {
		// 初始化商户或商品信息
		ImageLoader.getInstance().displayImage(
				(order == null || order.getImageUrl() == null) ? "" : String.format("%s%s",
						order.getImageServerUrl(), order.getImageUrl()), merchantLogoView);
		merchantNameView.setText((order == null || order.getMerName() == null) ? "" : order.getMerName());
		double discount = (order == null) ? 0 : order.getDiscount();
		merchantDiscountView.setText(String.valueOf(StringUtils.formatDiscount(discount)));

		// popcorn
		ImageLoader.getInstance().displayImage(
				(order == null || order.getImageUrl() == null) ? "" : String.format("%s%s",
						order.getImageServerUrl(), order.getImageUrl()), popcornLogoView);
		popcornNameView.setText((order == null || order.getMerName() == null) ? "" : order.getMerName());
		popcornDescView.setText((order == null || order.getProductDesc() == null) ? "" : order.getProductDesc());
		popcornUnitPriceView.setText(order == null ? "" : StringUtils.formatPrice(String.valueOf(order.getPrice())));
		// 初始化订单信息
		checkCodeView.setText((order == null || order.getCheckCode() == null) ? "" : StringUtils.formatCode(order
				.getCheckCode()));
		orderIdView.setText(order == null ? "" : StringUtils.formatCode(order.getOrderFlowId()));
		oldPriceView
				.setText(order == null ? "" : String.format("%s%s",
						StringUtils.formatPrice(String.valueOf(order.getAmount())), getString(R.string.common_yuan)));
		discountPriceView.setText(order == null ? "" : String.format("%s%s",
				StringUtils.formatPrice(String.valueOf(order.getNoDiscountAmount())), getString(R.string.common_yuan)));
		realityPriceView.setText(order == null ? "" : String.format("%s%s",
				StringUtils.formatPrice(String.valueOf(order.getPayment())), getString(R.string.common_yuan)));
		// Same unit price rule as in initViews: payment divided by buy count, after the common_rmb
		// prefix.
		unitPriceView.setText(order == null ? "" : String.format("%s%s", getString(R.string.common_rmb),
				StringUtils.formatPrice(String.valueOf(PriceCalculator.divide(order.getPayment(), order.getBuyCount())))));
		countView.setText(order == null ? "0" : String.valueOf(order.getBuyCount()));
		totalPriceView.setText(order == null ? "" : String.format("%s%s", getString(R.string.common_rmb),
				StringUtils.formatPrice(String.valueOf(order.getPayment()))));
		orderDateView.setText(order == null ? "" : DateUtils.format("yyyy-MM-dd HH:mm:ss", order.getOrderDate()));
		orderDescView.setText(order == null ? "" : order.getOrderDesc());
		// 初始化订单状态
		showOrderStatus(order);
	}

	/**
	 * Sets status text, colours, check code visibility, refund tip and the action button from the
	 * order status. A null order or status 0 or below clears the status text and hides the tip,
	 * check code and button. Status 1 offers payment unless getStatus() is 1, status 2 offers a
	 * refund, status 6 offers evaluation, and status 3 or any other value hides the button.
	 * Statuses 1, 3 and 6 leave the refund tip as it was.
	 */
	private void showOrderStatus(Order order) {
		if ((order == null) || (order.getOrderStatus() <= 0)) {
			refundTipBox.setVisibility(View.GONE);
			discountPriceView.setTextColor(getResources().getColor(R.color.text_gray));
			orderStatusView.setText("");
			orderStatusView.setTextColor(getResources().getColor(R.color.text_gray));
			popcornStatusView.setText("");
			popcornStatusView.setTextColor(getResources().getColor(R.color.text_gray));
			checkCodeLayout.setVisibility(View.GONE);
			handlerButton.setVisibility(View.GONE);
		}
		else {
			// Both status labels take the same text from OrderConstants' status map, keyed by the
			// status as a string.
			orderStatusView.setText(OrderConstants.getOrderStatusMap().get(
					String.valueOf(order.getOrderStatus())));
			popcornStatusView.setText(OrderConstants.getOrderStatusMap().get(
					String.valueOf(order.getOrderStatus())));
			// The check code is hidden for status 1 and 5 and shown for every other positive
			// status.
			if ((order.getOrderStatus() == 1) || (order.getOrderStatus() == 5))
				checkCodeLayout.setVisibility(View.GONE);
			else
				checkCodeLayout.setVisibility(View.VISIBLE);
			if (order.getOrderStatus() == 1) {
				discountPriceView.setTextColor(getResources().getColor(R.color.text_orange));
				orderStatusView.setTextColor(getResources().getColor(R.color.text_gray));
				popcornStatusView.setTextColor(getResources().getColor(R.color.text_gray));
				handlerButton.setText(R.string.order_to_payment);
				handlerButton.setVisibility(View.VISIBLE);
				// An order with status 1 still hides the pay button when its separate status field
				// is 1.
				if (order.getStatus() == 1) {
					handlerButton.setVisibility(View.GONE);
				}
			}
			else if (order.getOrderStatus() == 2) {
				discountPriceView.setTextColor(getResources().getColor(R.color.text_gray));
				orderStatusView.setTextColor(getResources().getColor(R.color.green));
				popcornStatusView.setTextColor(getResources().getColor(R.color.green));
				// Only category null, empty or "1" shows the refund tip and is subject to the
				// refund time limit.
				if (((order.getCategory() == null) || TextUtils.isEmpty(order.getCategory()))
						|| ((order.getCategory() != null) && "1".equals(order.getCategory()))) {
					refundTipBox.setVisibility(View.VISIBLE);
					// The order date is formatted back to a string and compared with now through
					// DateUtils.difference in mode 2. The sign of the result is dropped below.
					int dayDiff = DateUtils.difference(DateUtils.format("yyyy-MM-dd HH:mm:ss", order.getOrderDate()),
							DateUtils.now(), 2);
					// Refund window: with expireTime "7", a difference of 7 or more hides the
					// button, while 6 shows the apply-refund text. A null or empty expireTime
					// never hides it. A non-numeric value makes Integer.parseInt throw
					// NumberFormatException.
					if ((expireTime != null) && !TextUtils.isEmpty(expireTime)
							&& (Math.abs(dayDiff) >= Integer.parseInt(expireTime))) {
						handlerButton.setText("");
						handlerButton.setVisibility(View.GONE);
					}
					else {
						handlerButton.setText(R.string.order_apply_refund);
						handlerButton.setVisibility(View.VISIBLE);
					}
				}
				else {
					// Category "2" and other categories that are not "1" get the refund button
					// with no time limit.
					handlerButton.setText(R.string.order_apply_refund);
					handlerButton.setVisibility(View.VISIBLE);
				}
			}
			else if (order.getOrderStatus() == 3) {
				discountPriceView.setTextColor(getResources().getColor(R.color.text_gray));
				orderStatusView.setTextColor(getResources().getColor(R.color.green));
				popcornStatusView.setTextColor(getResources().getColor(R.color.green));
				handlerButton.setVisibility(View.GONE);
			}
			else if (order.getOrderStatus() == 6) {
				// Status 6 keeps the gray colours and turns the button into the evaluation entry,
				// which onClick routes to WriteCommentActivity.
				discountPriceView.setTextColor(getResources().getColor(R.color.text_gray));
				orderStatusView.setTextColor(getResources().getColor(R.color.text_gray));
				popcornStatusView.setTextColor(getResources().getColor(R.color.text_gray));
				handlerButton.setText(R.string.order_to_evaluation);
				handlerButton.setVisibility(View.VISIBLE);
			}
			else {
				// The fallback covers status 5, status 7 and any other unlisted positive status.
				// It hides both the tip and the button.
				refundTipBox.setVisibility(View.GONE);
				discountPriceView.setTextColor(getResources().getColor(R.color.text_gray));
				orderStatusView.setTextColor(getResources().getColor(R.color.text_gray));
				popcornStatusView.setTextColor(getResources().getColor(R.color.text_gray));
				handlerButton.setVisibility(View.GONE);
			}
		}
	}

	// 处理服务端返回数据
	@Override
	public void dealData(String key, int code, String message, JSONObject data) {
		super.dealData(key, code, message, data);
		// Dismisses the loading dialog on every reply, whichever request answered.
		ToastUtil.dismissLoading();
		// Key "1" is the order detail reply. It is rendered before the share check is sent, so
		// that the key "2" branch can read order's status.
		if (key.equals("1")) {
			// A null data object is passed to the parser as an empty string.
			order = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), Order.class);
			showOrder(order);
			ServerApi.checkShareSalesCard("2", "share", OrderDetailActivity.class.getSimpleName(), this);
		}
		else if (key.equals("2")) {
			shareCheck = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(),
					CheckShareSalesCard.class);
			// Red packets appear only when sharing is on, at least one sales card is offered, the
			// order is loaded and its status is 6 or 7.
			if ((shareCheck != null) && shareCheck.isShare() && (shareCheck.getSalesCard() != null)
					&& (shareCheck.getSalesCard().size() > 0) && (order != null)
					&& ((order.getOrderStatus() == 6) || (order.getOrderStatus() == 7))) {
				redPacketsButton.setVisibility(View.VISIBLE);
			}
			else {
				redPacketsButton.setVisibility(View.GONE);
			}
		}

	}

	// Activity完成逻辑处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the submit screen started from btn_handler. On success, the order
		// category ("" when unknown) goes back to the caller and this screen closes.
		if ((resultCode == RESULT_OK) && (requestCode == 1)) {
			// 订单提交成功
			Intent intent = new Intent();
			intent.putExtra("category",
					(order != null) && !TextUtils.isEmpty(order.getCategory()) ? order.getCategory() : "");
			setResult(RESULT_OK, intent);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 视图事件处理
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_right:
				// Sharing needs the fetched order, so a tap before the reply does nothing.
				if (order != null) {
					// These setters change the salesCard object read in initViews, so each tap
					// resets its name, image and URL.
					salesCard.setSalesName(order.getMerName());
					salesCard.setImgUrl("");
					// The URL follows the intent order's category. A category other than null,
					// empty, "1" or "2" keeps whatever URL the template already held.
					if ((intentOrder.getCategory() == null) || TextUtils.isEmpty(intentOrder.getCategory())
							|| ((intentOrder.getCategory() != null) && "1".equals(intentOrder.getCategory()))) {
						salesCard.setUrl(ServerApi.getMerchantShareUrl(String.valueOf(order.getMerId()),
								user.getUserId()));
					}
					else if ("2".equals(intentOrder.getCategory())) {
						salesCard.setUrl(ServerApi.getPopcornShareUrl(String.valueOf(order.getMerId()),
								user.getUserId()));
					}
					// Merchant carries id, name, discount, type and both prices to the share
					// screen alongside the sales card.
					Merchant merchant = new Merchant();
					merchant.setMerId(String.valueOf(order.getMerId()));
					merchant.setMerName(order.getMerName());
					merchant.setDiscount(order.getDiscount());
					merchant.setProductType(order.getCategory());
					merchant.setPrice(String.valueOf(order.getPrice()));
					merchant.setFirstPrice(String.valueOf(order.getFirstPrice()));
					Intent intent = new Intent(this, WXEntryActivity.class);
					// shareType 2 is the merchant or product share. The red-packet button below
					// uses shareType 1.
					intent.putExtra("shareType", 2);
					intent.putExtra("internalPer", false);
					intent.putExtra("merId", order.getMerId());
					intent.putExtra("userId", user.getUserId());
					intent.putExtra("salesCard", salesCard);
					intent.putExtra("merchant", merchant);
					startActivity(intent);
				}
				break;
			case R.id.btn_handler:
				// Only a loaded order with a positive status gets an action. The branches match
				// the button labels set in showOrderStatus.
				if ((order != null) && (order.getOrderStatus() > 0)) {
					if (order.getOrderStatus() == 1) {
						// Rebuilds the payment request from the order (store amount, spend, coupon
						// and payment), so the submit screen reuses the existing order number in
						// orderNum.
						Merchant merchant = new Merchant();
						merchant.setMerId(String.valueOf(order.getMerId()));
						merchant.setMerName(order.getMerName());
						merchant.setDiscount(order.getDiscount());
						merchant.setAmount(String.valueOf(order.getStoreAmount()));
						merchant.setExpendPrice(order.getAmount());
						merchant.setCouponId(String.valueOf(order.getCouponId()));
						merchant.setCouponName(order.getCouponName());
						merchant.setPayAmount(order.getPayment());
						merchant.setProductType(order.getCategory());
						merchant.setProductDesc(order.getProductDesc());
						merchant.setPrice(String.valueOf(order.getPrice()));
						merchant.setFirstPrice(String.valueOf(order.getFirstPrice()));
						// Both submit screens use request code 1, so onActivityResult can close
						// this screen on success. A category other than null, empty, "1" or "2"
						// starts nothing.
						if ((order.getCategory() == null) || TextUtils.isEmpty(order.getCategory())
								|| ((order.getCategory() != null) && "1".equals(order.getCategory()))) {
							Intent intent = new Intent(this, OrderSubmitActivity.class);
							intent.putExtra("entity", merchant);
							intent.putExtra("orderNum", order.getOrderFlowId());
							startActivityForResult(intent, 1);
						}
						else if ("2".equals(order.getCategory())) {
							Intent intent = new Intent(this, OrderSubmitPopcornActivity.class);
							intent.putExtra("entity", merchant);
							intent.putExtra("orderNum", order.getOrderFlowId());
							startActivityForResult(intent, 1);
						}
					}
					else if (order.getOrderStatus() == 2) {
						// Status 2 opens the refund screen with the whole order as "entity".
						Intent intent = new Intent(this, OrderRefundActivity.class);
						intent.putExtra("entity", order);
						startActivity(intent);
					}
					else if (order.getOrderStatus() == 6) {
						// Status 6 opens the comment screen with the whole order.
						Intent intent = new Intent(this, WriteCommentActivity.class);
						intent.putExtra("entity", order);
						startActivity(intent);
					}
				}
				break;
			case R.id.rl_merchant_detail:
				// Detail screens open only for a loaded order with a positive merchant id. The
				// popcorn variant below follows the same rule.
				if ((order != null) && (order.getMerId() > 0)) {
					Intent intent = new Intent(this, MerChantInfoActivity.class);
					intent.putExtra("merID", String.valueOf(order.getMerId()));
					startActivity(intent);
				}
				break;
			case R.id.rl_popcorn_detail:
				if ((order != null) && (order.getMerId() > 0)) {
					Intent intent = new Intent(this, PopcornInfoActivity.class);
					intent.putExtra("merID", String.valueOf(order.getMerId()));
					startActivity(intent);
				}
				break;
			case R.id.btn_red_packets:
				// Shares the first card from the key "2" reply with shareType 1 and the order id.
				// This button becomes visible only after that reply passes its checks in dealData.
				Intent intent = new Intent(this, WXEntryActivity.class);
				intent.putExtra("shareType", 1);
				intent.putExtra("internalPer", false);
				intent.putExtra("userId", user.getUserId());
				intent.putExtra("orderId", order.getOrderId());
				intent.putExtra("salesCard", shareCheck.getSalesCard()
						.get(0));
				intent.putExtra("key", "share");
				startActivity(intent);
				break;
		}
	}

	// 资源初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.my_order_detail);
		initViews();
		// The loading dialog stays up until dealData dismisses it.
		ToastUtil.showLoading(this);
		// Key "1" sends the reply to the order branch of dealData, and intentOrder was set by
		// initViews just above.
		ServerApi.requestOrderDetail("1", OrderDetailActivity.class.getSimpleName(), intentOrder.getOrderId(),
				user.getUserId(), this);
	}

	// 资源回收
	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initViews registered the receiver.
		if (refreshReceiver != null) {
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

}
