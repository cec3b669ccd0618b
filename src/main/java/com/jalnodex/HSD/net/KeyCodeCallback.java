/*
 * Handles the answer to a keyCode fetch made on behalf of a pending request. Code 0 stores the new
 * keyCode and resends the request, and other codes fetch again through the shared
 * ApiClient.retryCount. Once retries run out, the saved user is logged in again, or the app logs
 * out if there is none. Network failures and timeouts are reported to the pending request's own
 * callback under its action tag.
 */
package com.jalnodex.HSD.net;

import android.text.TextUtils;

import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.entity.RequestParams;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.log.Logger;

import org.json.JSONObject;

/**
 * keyCode返回
 */
final class KeyCodeCallback implements NetCallBack {

    final RequestParams params;

    KeyCodeCallback(RequestParams params) {
        this.params = params;
    }

    @Override
    public void setAsyncJsonCallBack(String actionName, JSONObject response) {
        String keyCode = null;
        int code = -1;
        JSONObject dataObj;
        try {
            // A missing field or wrong shape throws into the catch, which forces code -1; data
            // that is empty or the text "null" gives an empty keyCode.
            code = response != null ? response.getInt("code") : -1;
            String dataStr = response != null ? response.getString("data") : "";
            dataObj = (response != null && !TextUtils.isEmpty(dataStr) && !"null"
                    .equals(dataStr)) ? response
                    .getJSONObject("data") : null;
            keyCode = dataObj != null ? dataObj.getString("keyCode") : "";
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("", "获取keyCode得到的数据错误");
            code = -1;
        }

        if (code == 0) {
            ApiClient.retryCount = 0;
            HSDApplication.setKeyCode(keyCode);
            ApiClient.sendRequest(params);
        } else {
            // Starting at 0, the first two failures raise the count to 1 and then 2 and fetch
            // again; the third sees 2 and goes on to re-login.
            if (ApiClient.retryCount < 2) {
                ApiClient.retryCount++;
                ApiClient.fetchKeyCode(params);
            } else {
                User user = (User) SharedPrefs.get(HSDApplication.getInstance(), "sp_data", "user");
                if (user != null) {
                    ApiClient.reLogin(user, params);
                } else {
                    ApiClient.logout();
                }
            }
        }
    }

    @Override
    public void setNetWorkErrorCode(String actionName, int errorCode) {
        Logger.error("", "");
        // the request that waited for the key fails with it
        params.getCallBack().setNetWorkErrorCode(params.getActionTag(), errorCode);
    }

    @Override
    public void setTimeoutError(String actionName) {
        Logger.error("", "获取keyCode网络超时");
        params.getCallBack().setTimeoutError(params.getActionTag());
    }
}
