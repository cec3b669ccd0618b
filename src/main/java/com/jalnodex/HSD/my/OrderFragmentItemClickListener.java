package com.jalnodex.HSD.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.entity.Order;

class OrderFragmentItemClickListener implements AdapterView.OnItemClickListener {
	
	final OrderFragment fragment;
	
	OrderFragmentItemClickListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list header takes position 0, hence the minus one. The result comes back to the
		// hosting activity with request code 1. The header and footer rows map to no order.
		if (position < 1 || position > fragment.orders.size()) {
			return;
		}
		Order order = fragment.orders.get(position - 1);
		if (order != null) {
			Intent intent = new Intent(fragment.getActivity(), OrderDetailActivity.class);
			intent.putExtra("entity", order);
			intent.putExtra("title", fragment.getString(R.string.order_detail));
			fragment.getActivity().startActivityForResult(intent, 1);
		}
	}
}
