package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * Stand-in for Weibo's share SDK factory (no registry serves the SDK), under the name the app
 * uses: a(context, appKey) makes the share API.
 */
public final class o {

    private o() {
    }

    public static f a(Context context, String appKey) {
        return new WeiboShareStandIn();
    }
}
