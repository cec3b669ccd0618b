/*
 * Opens the merchant detail screen for the tapped list row, passing that merchant's id as the
 * "merID" extra.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MerchantItemClickListener implements AdapterView.OnItemClickListener {


    final PayResultActivity activity;

    MerchantItemClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.merchants directly, so the list must show merchants in that
        // field's order with no header rows before them.
        activity.startActivity(new Intent(activity.mContext, MerChantInfoActivity.class).putExtra
                ("merID", activity.merchants.get(position).getMerId()));
    }
}
