package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Baidu navigation (no registry serves the SDK; no Baidu map app is installed here).
 * Without the map app, a request is taken only when web navigation is allowed: it is handed on
 * as a route from the start point to the named end point, in an ACTION_VIEW intent with a geo:
 * URI, to whatever shows one. Otherwise it throws BaiduMapAppNotSupportNaviException.
 */
public final class BaiduMapNavigation {

    private static boolean supportWebNavi;

    private BaiduMapNavigation() {
    }

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        if (!supportWebNavi) {
            throw new BaiduMapAppNotSupportNaviException();
        }
        String end = option.endPoint.latitude + "," + option.endPoint.longitude
                + (option.endName == null ? "" : "(" + option.endName + ")");
        // startName is never read, so the start stays unnamed in the URI; Baidu's SDK sends it
        // with the request as the start's label.
        Uri route = Uri.parse("geo:" + option.startPoint.latitude + "," + option.startPoint.longitude
                + "?q=" + Uri.encode(end));
        Intent intent = new Intent(Intent.ACTION_VIEW, route);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
