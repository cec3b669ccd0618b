package com.jalnodex.HSD.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnodex.HSD.util.log.Logger;

/**
 * Log网络访问错误返回
 */
final class LogErrorListener implements Response.ErrorListener {

    @Override
    public void a(VolleyError error, Object callBack, String actionName) {
        Logger.error("", "");
        if (callBack != null) {
            ApiClient.handleError(error, callBack, actionName);
        }
    }
}
