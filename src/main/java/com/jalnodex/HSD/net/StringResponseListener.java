/*
 * Volley success listener for form POST requests: it parses the text answer into a JSONObject and
 * passes it, with the saved RequestParams, to ApiClient.dispatchResponse.
 */
package com.jalnodex.HSD.net;

import android.text.TextUtils;

import com.android.volley.Response;
import com.jalnodex.HSD.entity.RequestParams;
import com.jalnodex.HSD.log.Logger;

import org.json.JSONObject;

/**
 * 表单请求形式返回
 */
final class StringResponseListener implements Response.Listener<String> {

    final RequestParams params;

    StringResponseListener(RequestParams params) {
        this.params = params;
    }

    @Override
    public void onResponse(String response) {
        Logger.info("", "" + response);
        JSONObject jsonObject = null;
        // An empty answer, or one that is not valid JSON, leaves jsonObject null, which
        // dispatchResponse reports to the caller as a network error with -2.
        if (!TextUtils.isEmpty(response)) {
            try {
                jsonObject = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApiClient.dispatchResponse(params, jsonObject);
    }
}
