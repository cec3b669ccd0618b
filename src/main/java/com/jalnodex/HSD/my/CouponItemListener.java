package com.jalnodex.HSD.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.entity.Order;

class CouponItemListener implements AdapterView.OnItemClickListener {

	CouponActivity activity;

	CouponItemListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty list, the header row and the footer row return before the position - 1 lookup.
		if (activity.orders == null || activity.orders.size() <= 0 || position < 1 || position > activity.orders.size())
			return;
		// the list has a header row, so positions are shifted by one
		Order order = activity.orders.get(position - 1);
		if (order == null)
			return;
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("title", activity.getString(R.string.order_coupon));
		intent.putExtra("entity", order);
		// Request code 1 sends the detail screen's result back to this activity.
		activity.startActivityForResult(intent, 1);
	}
}
