/*
 * Builds the post's title and description from the share type on WXEntryActivity, hands them with
 * the URL to its weiboShareApi, and then sets shareReady. Type 1 shares the sales card's name and
 * description, type 2 shares a merchant line, and any other type sends both empty.
 */
package com.jalnodex.HSD.wxapi;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.util.StringUtils;

/**
 * 微博分享异步任务: shares the page as a timeline post, the way WebpageShareTask words it for the
 * WeChat timeline. The answer comes back through WXEntryActivity's Weibo handler.
 */
class WeiboShareTask extends AsyncTask<Void, Void, Void> {

    final WXEntryActivity activity;
    final SalesCard salesCard;
    final String shareUrl;

    WeiboShareTask(WXEntryActivity activity, SalesCard salesCard, String shareUrl) {
        this.activity = activity;
        this.salesCard = salesCard;
        this.shareUrl = shareUrl;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        String title = "";
        String description = "";
        if (activity.shareType == 1) {
            title = salesCard.getSalesName();
            description = salesCard.getDes();
        } else if (activity.shareType == 2) {
            // A product type of "1" or none uses the discount wording, and "2" uses the popcorn
            // wording with the first price. Any other product type leaves the title empty.
            if (!TextUtils.isEmpty(activity.merchant.getProductType())
                    && !"1".equals(activity.merchant.getProductType())) {
                if ("2".equals(activity.merchant.getProductType())) {
                    // getFirstPrice is in cents, so "1250" shows as "12.5".
                    title = String.format(activity.getString(R.string.share_content_circle_friends_popcorn),
                            activity.merchant.getMerName(), StringUtils.formatPrice(activity.merchant.getFirstPrice()));
                }
            } else {
                // The discount factor is shown as 折, so 0.85 shows as "8.5".
                title = String.format(activity.getString(R.string.share_content_circle_friends),
                        activity.merchant.getMerName(), activity.merchantDesc,
                        StringUtils.toDouble(activity.merchant.getDiscount()));
            }
        }
        activity.weiboShareApi.sendRequest(activity, title, description, shareUrl);
        // Set only after sendRequest has returned.
        activity.shareReady = true;
        return null;
    }
}
