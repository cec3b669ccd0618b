/*
 * Binds each Order in the list to one row of the coupon layout. bindView looks up the row's five
 * text views and stores them in the adapter's fields, and bindOrder then fills them from the order
 * at that position. The three labels are read once from resources and joined to order values on
 * every row. The view fields are shared and reassigned on each bind, so bindOrder only sees the
 * views that the preceding bindView just stored, and the two must run in that order.
 */
package com.jalnodex.HSD.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.util.DateUtils;
import com.jalnodex.HSD.util.StringUtils;

import java.util.List;

public class CouponAdapter extends BaseListAdapter {

	private String discountLabel = "";

	private String orderDateLabel = "";

	private String orderCountLabel = "";

	private TextView paymentView;

	private TextView merchantNameView;

	private TextView checkCodeView;

	private TextView orderDateView;

	private TextView discountView;

	/**
	 * The labels are resolved once here, so each row bind only formats strings and does not query
	 * resources.
	 */
	public CouponAdapter(Context context, List<Order> orders) {
		super(context, orders);
		this.discountLabel = context.getString(R.string.common_discount);
		this.orderDateLabel = context.getString(R.string.order_date);
		this.orderCountLabel = context.getString(R.string.order_count);
	}

	private void bindOrder(Order entity) {
		paymentView.setText(StringUtils.formatMoney(String.valueOf(entity.getAmount())));
		merchantNameView.setText(TextUtils.isEmpty(entity.getMerName()) ? "" : entity.getMerName());
		checkCodeView.setText(TextUtils.isEmpty(entity.getCheckCode()) ? "" : StringUtils.formatCheckCode(entity.getCheckCode()));
		orderDateView.setText(String.format("%s%s", orderDateLabel, DateUtils.formatDate("yyyy-MM-dd", entity.getOrderDate())));

		// A null, empty or "1" category shows the parsed discount followed by the discount label.
		// A "2" category shows the count label followed by the buy count. Any other category
		// leaves the discount view's text unchanged.
		if (entity.getCategory() == null || TextUtils.isEmpty(entity.getCategory()) || (entity.getCategory() != null && "1".equals(entity.getCategory()))) {
			discountView.setText(String.format("%s%s", StringUtils.parseDiscount(entity.getDiscount()), discountLabel));
		} else if ("2".equals(entity.getCategory())) {
			discountView.setText(String.format("%s%s", orderCountLabel, entity.getBuyCount()));
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_my_coupon;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		paymentView = (TextView) holder.findView(R.id.text_payment);
		merchantNameView = (TextView) holder.findView(R.id.text_merchant_name);
		checkCodeView = (TextView) holder.findView(R.id.text_check_code);
		orderDateView = (TextView) holder.findView(R.id.text_order_date);
		discountView = (TextView) holder.findView(R.id.text_discount);

		bindOrder((Order) getItem(position));
		return convertView;
	}
}
