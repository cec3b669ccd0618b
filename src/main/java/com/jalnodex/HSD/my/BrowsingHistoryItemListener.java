/*
 * Opens the detail screen for a tapped browsing-history row, choosing the screen by the merchant's
 * product type and passing the merchant id as the "merID" extra.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;

class BrowsingHistoryItemListener implements AdapterView.OnItemClickListener {

	BrowsingHistoryActivity activity;

	BrowsingHistoryItemListener(BrowsingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The position indexes activity.merchants directly, with no header offset; product type
		// "2" opens PopcornInfoActivity, and any other value, including null, opens
		// MerChantInfoActivity.
		if("2".equals(activity.merchants.get(position).getProductType())){
			activity.startActivity(new Intent(activity.mContext, PopcornInfoActivity.class)
					.putExtra("merID", activity.merchants.get(position).getMerId()));
		} else{
			activity.startActivity(new Intent(activity.mContext, MerChantInfoActivity.class)
					.putExtra("merID", activity.merchants.get(position).getMerId()));
		}
	}
}
