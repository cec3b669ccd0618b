/*
 * Builds a share card for the merchant shown in the detail activity and starts the share screen
 * with it. Nothing happens until the merchant has an id. The card's link depends on the product
 * type and carries the user id, or an empty string when no one is signed in.
 */
package com.jalnodex.HSD.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.wxapi.WXEntryActivity;

class ShareButtonClickListener implements View.OnClickListener {
    final BaseProductDetailActivity activity;

    ShareButtonClickListener(BaseProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.merchant != null && !TextUtils.isEmpty(activity.merchant.getMerId())) {
            activity.salesCard.setSalesName(activity.merchant.getMerName());
            activity.salesCard.setImgUrl("");
            // An empty or "1" type takes the else branch and links merchant info. Type "2" links
            // share details. Any other type leaves the card's url as it was.
            if (!TextUtils.isEmpty(activity.merchant.getProductType()) &&
                    (activity.merchant.getProductType() == null || !"1".equals(activity.merchant.getProductType()))) {
                if ("2".equals(activity.merchant.getProductType())) {
                    activity.salesCard.setUrl(ServerApi.getShareDetailsUrl(activity.merchant.getMerId(),
                            activity.user != null && !TextUtils.isEmpty(activity.user.getUserId()) ? activity.user.getUserId() : ""));
                }
            } else {
                activity.salesCard.setUrl(ServerApi.getMchInfoUrl(activity.merchant.getMerId(),
                        activity.user != null && !TextUtils.isEmpty(activity.user.getUserId()) ? activity.user.getUserId() : ""));
            }
            Intent intent = new Intent(activity, WXEntryActivity.class);
            intent.putExtra("shareType", 2);
            intent.putExtra("internalPer", false);
            intent.putExtra("userId",
                    activity.user != null && !TextUtils.isEmpty(activity.user.getUserId()) ? activity.user.getUserId() : "");
            // parseInt throws NumberFormatException when the merchant id is not a plain integer.
            intent.putExtra("merId", Integer.parseInt(activity.merchant.getMerId()));
            intent.putExtra("salesCard", activity.salesCard);
            intent.putExtra("merchant", activity.merchant);
            activity.startActivity(intent);
        }
    }
}
