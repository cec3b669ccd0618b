package com.jalnodex.HSD.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.entity.SpecialDiscountList;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.StringUtils;

class SpecialDiscountItemListener implements AdapterView.OnItemClickListener {

	SpecialDiscountActivity activity;

	SpecialDiscountItemListener(SpecialDiscountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty list, the header row and the footer row return before the position - 1 lookup.
		if (activity.discounts == null || activity.discounts.size() <= 0 || position < 1 || position > activity.discounts.size()) {
			return;
		}
		// the list has a header row, so positions are shifted by one
		SpecialDiscountList.SpecialDiscount discount = activity.discounts.get(position - 1);
		// Only type 0 lets a discount be picked. Other types just list them.
		if (discount == null || activity.type != 0) {
			return;
		}
		// The spend must reach the discount's limit. For example, a limit of 100 with a spend of
		// 80 shows the formatted limit in a toast. Otherwise the discount goes back as "entity"
		// with RESULT_OK.
		if (activity.expendPrice < discount.getLimitAmount()) {
			ToastUtil.showToast(activity, String.format(activity.getString(R.string.special_discount_error),
					StringUtils.formatMoney(String.valueOf(discount.getLimitAmount()))));
		} else {
			Intent intent = new Intent();
			intent.putExtra("entity", discount);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
