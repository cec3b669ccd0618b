package com.jalnodex.HSD.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络访问错误返回
 */
final class ErrorListener implements Response.ErrorListener {

    @Override
    public void a(VolleyError error, Object callBack, String actionName) {
        if (callBack != null) {
            ApiClient.handleError(error, callBack, actionName);
        }
    }
}
