/*
 * Handles the action button of an order row. For status "1" it copies the order's merchant, price,
 * coupon and product fields into a new Merchant. It then opens the submit screen that fits the
 * order's category, passing the order flow id as "orderNum" and using request code 1, so the
 * result goes back to the adapter's activity. For status "6" it opens the comment screen with the
 * order itself, and any other status does nothing.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalnodex.HSD.comment.WriteCommentActivity;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.merchant.OrderSubmitActivity;
import com.jalnodex.HSD.merchant.OrderSubmitPopcornActivity;

class OrderHandlerClickListener implements View.OnClickListener {
	
	final OrderAdapter adapter;
	final String status;
	final Order order;
	
	OrderHandlerClickListener(OrderAdapter adapter, String status, Order order) {
		this.adapter = adapter;
		this.status = status;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		if ("1".equals(status)) {
			Merchant merchant = new Merchant();
			// Numeric order fields are turned into strings with String.valueOf; for example, a
			// merchant id of 42 becomes "42".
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
			merchant.setFirstPrice(String.valueOf(order.getFirstPrice()));
			merchant.setPrice(String.valueOf(order.getPrice()));
			
			// A null, empty or "1" category uses the standard submit screen, and "2" uses the
			// popcorn submit screen. Any other category starts nothing.
			if (order.getCategory() == null || TextUtils.isEmpty(order.getCategory()) || (order.getCategory() != null && "1".equals(order.getCategory()))) {
				Intent intent = new Intent(adapter.activity, OrderSubmitActivity.class);
				intent.putExtra("entity", merchant);
				intent.putExtra("orderNum", order.getOrderFlowId());
				adapter.activity.startActivityForResult(intent, 1);
			} else if ("2".equals(order.getCategory())) {
				Intent intent = new Intent(adapter.activity, OrderSubmitPopcornActivity.class);
				intent.putExtra("entity", merchant);
				intent.putExtra("orderNum", order.getOrderFlowId());
				adapter.activity.startActivityForResult(intent, 1);
			}
		} else if ("6".equals(status)) {
			Intent intent = new Intent(adapter.activity, WriteCommentActivity.class);
			intent.putExtra("entity", order);
			adapter.activity.startActivity(intent);
		}
	}
}
