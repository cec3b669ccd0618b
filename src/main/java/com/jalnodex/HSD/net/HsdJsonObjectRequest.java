/*
 * Volley request whose body and response are JSON objects; it adds no behavior to
 * JsonObjectRequest and passes every argument straight through.
 */
package com.jalnodex.HSD.net;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 请求JSON对象
 */
public class HsdJsonObjectRequest extends JsonObjectRequest {

    public HsdJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
