/*
 * Builds and sends a WeChat webpage message off the main thread, reading the share type, share
 * way, merchant and merchant description from the activity that created it. The title and
 * description come from the sales card for type 1 and from merchant templates for type 2. The
 * thumbnail is downloaded from the card's image URL and scaled to 72 by 72, or taken from a
 * bundled icon. Way 2 targets the Moments timeline and any other way the chat session. After
 * sending, it sets the activity's shareReady flag back to true.
 */
package com.jalnodex.HSD.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.util.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

/**
 * 网页分享异步任务
 */
class WebpageShareTask extends AsyncTask<Void, Void, Void> {

    final WXEntryActivity activity;
    final String shareUrl;
    final SalesCard salesCard;

    WebpageShareTask(WXEntryActivity activity, String shareUrl, SalesCard salesCard) {
        this.activity = activity;
        this.shareUrl = shareUrl;
        this.salesCard = salesCard;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (activity.shareType == 1) {
            // Moments shares of a sales card get a blank description; other ways use the card's
            // description.
            if (activity.shareWay == 2) {
                msg.title = salesCard.getSalesName();
                msg.description = "";
            } else {
                msg.title = salesCard.getSalesName();
                msg.description = salesCard.getDes();
            }
        } else if (activity.shareType == 2) {
            // 微信朋友圈
            if (activity.shareWay == 2) {
                // A null, empty or "1" product type uses the discount template and type "2" uses
                // the price template. Any other type leaves the title unset.
                if (activity.merchant.getProductType() != null
                        && !TextUtils.isEmpty(activity.merchant.getProductType())
                        && !"1".equals(activity.merchant.getProductType())) {
                    if ("2".equals(activity.merchant.getProductType())) {
						msg.title = String.format(activity.getString(R.string.share_content_circle_friends_popcorn), activity.merchant.getMerName(), StringUtils.formatPrice(activity.merchant.getFirstPrice()));
                    }
                } else {
                    msg.title = String.format(activity.getString(R.string.share_content_circle_friends), activity.merchant.getMerName(), activity.merchantDesc, StringUtils.toDouble(activity.merchant.getDiscount()));
                }

                // Moments messages for merchants always carry an empty description, whatever the
                // product type.
                msg.description = "";
            }
            // 微信好友或其他情况
            else {
                if (activity.merchant.getProductType() != null
                        && !TextUtils.isEmpty(activity.merchant.getProductType())
                        && !"1".equals(activity.merchant.getProductType())) {
                    if ("2".equals(activity.merchant.getProductType())) {
                        msg.title = String.format(activity.getString(R.string.share_title_weixin_friends_popcorn), activity.merchant.getMerName(), StringUtils.formatPrice(activity.merchant.getFirstPrice()));
                        msg.description = String.format(activity.getString(R.string.share_content_weixin_friends_popcorn), StringUtils.formatPrice(activity.merchant.getFirstPrice()));
                    }
                } else {
                    msg.title = activity.merchant.getMerName();
                    msg.description = String.format(activity.getString(R.string.share_content_weixin_friends), activity.merchantDesc, StringUtils.toDouble(activity.merchant.getDiscount()));
                }
            }

        }

        if (!TextUtils.isEmpty(salesCard.getImgUrl())) {
            try {
                URL picurl = new URL(salesCard.getImgUrl());
                // Opening the stream does a network read, which Android does not allow on the main
                // thread.
                InputStream stream = picurl.openStream();
                Bitmap bmp = BitmapFactory.decodeStream(stream);
                stream.close();
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 72, 72, true);
                // bitmapToBytes encodes the thumbnail as PNG and recycles it; the full-size bitmap
                // is recycled separately. Any failure leaves the message without a thumbnail, but
                // it is still sent.
                msg.thumbData = WXEntryActivity.bitmapToBytes(thumbBmp, true);
                bmp.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_share));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond count, giving each
        // request its own id.
        req.transaction = activity.appendTimestamp("webpage");
        req.message = msg;
        // 微信朋友圈
        if (activity.shareWay == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        activity.wxApi.sendReq(req);
        activity.shareReady = true;

        return null;

    }

}
