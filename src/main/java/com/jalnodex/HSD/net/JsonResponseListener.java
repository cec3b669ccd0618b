/*
 * Volley success listener for GET requests: it logs the JSON answer and passes it, together with
 * the saved RequestParams, to ApiClient.dispatchResponse.
 */
package com.jalnodex.HSD.net;

import com.android.volley.Response;
import com.jalnodex.HSD.entity.RequestParams;
import com.jalnodex.HSD.log.Logger;

import org.json.JSONObject;

/**
 * 请求JSON返回
 */
final class JsonResponseListener implements Response.Listener<JSONObject> {

    final RequestParams params;

    JsonResponseListener(RequestParams params) {
        this.params = params;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.info("", "" + (response == null ? ""
                : response.toString()));
        ApiClient.dispatchResponse(params, response);
    }
}
