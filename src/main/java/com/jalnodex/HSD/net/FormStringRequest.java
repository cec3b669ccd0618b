/*
 * Volley string request for ApiClient's POST path. Its getParams returns the stored map unchanged,
 * so Volley form-encodes those entries as the body, and a null or empty map sends no body.
 */
package com.jalnodex.HSD.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 创建请求
 */
final class FormStringRequest extends StringRequest {

    final Map params;

    FormStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
