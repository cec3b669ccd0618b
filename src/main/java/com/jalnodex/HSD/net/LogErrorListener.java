/*
 * Volley error listener for the GET path: it logs each failure and, when a callback is set, hands
 * it to ApiClient.handleError under the action tag it was built with.
 */
package com.jalnodex.HSD.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnodex.HSD.log.Logger;

/**
 * Log网络访问错误返回
 */
final class LogErrorListener implements Response.ErrorListener {

    final Object callBack;
    final String actionName;

    LogErrorListener(Object callBack, String actionName) {
        this.callBack = callBack;
        this.actionName = actionName;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("", "");
        if (callBack != null) {
            ApiClient.handleError(error, callBack, actionName);
        }
    }
}
