package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * Stand-in for Weibo's share SDK factory (no registry serves the SDK): createWeiboAPI(context,
 * appKey) makes the share API.
 */
public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // appKey is ignored here; Weibo's SDK registers the app under it.
        return new WeiboShareStandIn();
    }
}
