/*
 * Handles the silent re-login started by ApiClient.reLogin. A code 0 answer with user data is
 * saved and the pending request is resent; any other answer, network failure or timeout logs the
 * user out.
 */
package com.jalnodex.HSD.net;

import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.LoginUser;
import com.jalnodex.HSD.entity.RequestParams;

import org.json.JSONObject;

final class LoginCallback implements NetCallBack {

    final RequestParams params;

    LoginCallback(RequestParams params) {
        this.params = params;
    }

    @Override
    public void setAsyncJsonCallBack(String actionName, JSONObject response) {
        if (response != null) {
            LoginUser loginUser = ServerApi.fromJson(response.toString(), LoginUser.class);
            // Cleared whether the login succeeded or not, so a later code 88 starts a fresh round
            // of keyCode retries.
            ApiClient.retryCount = 0;
            if (loginUser != null && loginUser.getData() != null && loginUser.getCode() == 0) {
                UserUtils.saveUser(loginUser.getData());
                ApiClient.sendRequest(params);
            } else {
                ApiClient.logout();
            }
        }
    }

    @Override
    public void setNetWorkErrorCode(String actionName, int errorCode) {
        ApiClient.logout();
    }

    @Override
    public void setTimeoutError(String actionName) {
        ApiClient.logout();
    }
}
