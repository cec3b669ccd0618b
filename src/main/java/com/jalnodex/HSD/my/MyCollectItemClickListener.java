/*
 * Handles taps on the collected-merchants list. Outside edit mode it opens a detail screen and
 * passes the merchant's id as "merID": product type "2" opens the popcorn detail, and any other
 * type opens the merchant detail. In edit mode it flips that merchant's checked flag and redraws
 * the list, so the row's check icon follows.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;

class MyCollectItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyCollectListActivity activity;
	
	MyCollectItemClickListener(MyCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is offset by the list header; the header and footer rows map to no merchant
		if (position < 1 || position > activity.merchants.size()) {
			return;
		}
		if (!activity.isEditMode) {
			if("2".equals(activity.merchants.get(position-1).getProductType())){
				activity.startActivity(new Intent(activity.mContext, PopcornInfoActivity.class).putExtra("merID", activity.merchants.get(position-1).getMerId()));
			}else{
				activity.startActivity(new Intent(activity.mContext, MerChantInfoActivity.class).putExtra("merID", activity.merchants.get(position-1).getMerId()));
			}
		} else {
			activity.merchants.get(position-1).setIsChecked(!activity.merchants.get(position-1).isChecked());
			activity.adapter.notifyDataSetChanged();
		}
	}
}
