/*
 * Opens the detail screen for a tapped merchant row in the search results and passes the merchant
 * id as the merID extra.
 */
package com.jalnodex.HSD.base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;

class MerchantItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchFragment fragment;

    MerchantItemClickListener(BaseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list header, hence the offset
        Merchant merchant = (Merchant) this.fragment.merchantAdapter.getItem(position - 1);
        // getItem returns null for an index past the adapter's rows, so such a tap opens nothing.
        if (merchant != null) {
            Class<?> targetActivity;
            Intent intent = new Intent();
            // Product type "2" opens PopcornInfoActivity. Any other value, null included, opens
            // MerChantInfoActivity.
            if ("2".equals(merchant.getProductType())) {
                targetActivity = PopcornInfoActivity.class;
            } else {
                targetActivity = MerChantInfoActivity.class;
            }
            intent.setClass(this.fragment.getActivity(), targetActivity);
            intent.putExtra("merID", merchant.getMerId());
            this.fragment.startActivity(intent);
        }
    }
}
