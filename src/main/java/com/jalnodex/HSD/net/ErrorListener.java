/*
 * Volley error listener for the form POST path: it hands each failure, with the action tag it was
 * built with, to ApiClient.handleError, and drops the failure when no callback was given.
 */
package com.jalnodex.HSD.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络访问错误返回
 */
final class ErrorListener implements Response.ErrorListener {

    final Object callBack;
    final String actionName;

    ErrorListener(Object callBack, String actionName) {
        this.callBack = callBack;
        this.actionName = actionName;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callBack != null) {
            ApiClient.handleError(error, callBack, actionName);
        }
    }
}
