/*
 * Binds each Order to a row of the my-orders list: image, merchant name, a summary line chosen by
 * category, a status text and colour, and an action button. bindView stores the row's views in
 * fields and bindOrder fills them right away. Each button gets a new OrderHandlerClickListener
 * holding this adapter, the status string and the order, and that listener starts its next screen
 * through the adapter's activity.
 */
package com.jalnodex.HSD.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
  * 订单适配器
  * 
  */
public class OrderAdapter extends BaseListAdapter {

	private String oldPriceLabel = "";
	private String yuanLabel = "";
	private String discountLabel = "";
	private String totalAmountLabel = "";
	private String countLabel = "";

	private ImageView leftImage;
	private TextView headerView;
	private TextView middleView;
	private TextView statusView;
	private Button handlerButton;
	
	/**
	 * Used to read colours and, through OrderHandlerClickListener, to start activities for a
	 * result.
	 */
	Activity activity;

	public OrderAdapter(Activity activity, List<Order> orders) {
		super(activity, orders);
		this.activity = activity;
		
		this.oldPriceLabel = activity.getString(R.string.order_old_price);
		this.yuanLabel = activity.getString(R.string.common_yuan);
		this.discountLabel = activity.getString(R.string.common_discount);
		this.totalAmountLabel = activity.getString(R.string.order_total_amount);
		this.countLabel = activity.getString(R.string.order_count);
	}

	private void bindOrder(Order entity) {
		ImageLoader.getInstance().displayImage(String.format("%s%s", entity.getImageServerUrl(), entity.getImageUrl()), leftImage);
		String merName = entity.getMerName();
		headerView.setText(TextUtils.isEmpty(merName) ? "" : merName);

		// A null, empty or "1" category shows the original price, the yuan label and the discount.
		// A "2" category shows the total payment and the buy count. Other categories leave the
		// text unchanged.
		if (entity.getCategory() == null || TextUtils.isEmpty(entity.getCategory()) || (entity.getCategory() != null && "1".equals(entity.getCategory()))) {
			middleView.setText(String.format("%s%s%s    %s%s", oldPriceLabel, StringUtils.formatMoney(String.valueOf(entity.getAmount())), yuanLabel, StringUtils.parseDiscount(entity.getDiscount()), discountLabel));
		} else if ("2".equals(entity.getCategory())) {
			middleView.setText(String.format("%s%s%s    %s%s", totalAmountLabel, StringUtils.formatMoney(String.valueOf(entity.getPayment())), yuanLabel, countLabel, entity.getBuyCount()));
		}

		// The status is compared as a string; for example, order status 6 becomes "6". Its display
		// name comes from the OrderConstants status map.
		String status = String.valueOf(entity.getOrderStatus());
		statusView.setText(OrderConstants.getOrderStatusMap().get(status));
		// Statuses "2" and "3" are shown in green, and every other status in grey.
		if ("2".equals(status) || "3".equals(status)) {
			statusView.setTextColor(activity.getResources().getColor(R.color.green));
		} else {
			statusView.setTextColor(activity.getResources().getColor(R.color.text_title_gray));
		}

		// Status "1" shows the pay button, hidden again when the order's separate status field is
		// 1. Status "6" shows the evaluate button. Any other status makes the button invisible,
		// which keeps its space in the layout.
		if ("1".equals(status)) {
			handlerButton.setVisibility(View.VISIBLE);
			handlerButton.setText(R.string.order_to_payment);
			handlerButton.setBackgroundResource(R.drawable.btn_orange_selector);
			if (entity.getStatus() == 1) {
				handlerButton.setVisibility(View.INVISIBLE);
			}
		} 
		else if ("6".equals(status)) {
			handlerButton.setVisibility(View.VISIBLE);
			handlerButton.setText(R.string.order_to_evaluation);
			handlerButton.setBackgroundResource(R.drawable.btn_shape_blue_selector);
		} else {
			handlerButton.setVisibility(View.INVISIBLE);
		}

		// A fresh listener is made on each bind, capturing this row's status string and order.
		handlerButton.setOnClickListener(new OrderHandlerClickListener(this, status, entity));
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_my_order;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		leftImage = (ImageView) holder.findView(R.id.img_left);
		headerView = (TextView) holder.findView(R.id.text_header);
		middleView = (TextView) holder.findView(R.id.text_middle);
		statusView = (TextView) holder.findView(R.id.text_status);
		handlerButton = (Button) holder.findView(R.id.btn_handler);

		bindOrder((Order) getItem(position));
		return convertView;
	}
}
