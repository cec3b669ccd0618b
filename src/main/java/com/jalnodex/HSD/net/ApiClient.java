/*
 * Sends GET and form POST requests through RequestManager's queue and routes their answers to a
 * NetCallBack. Each request is kept in a RequestParams so it can be sent again. An answer with
 * code 88 triggers a keyCode fetch, and KeyCodeCallback retries failed fetches, then tries a
 * silent re-login through LoginCallback or logs out; each success resends the kept request.
 * retryCount and lastRetryTime are static, so this state is shared by every request.
 */
package com.jalnodex.HSD.net;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.app.ActivityStack;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.ParamsUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.BaseEntity;
import com.jalnodex.HSD.entity.RequestParams;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.log.Logger;
import com.jalnodex.HSD.my.LoginActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求API
 */
public final class ApiClient {

    /**
     * Failed keyCode fetches since the last reset; KeyCodeCallback fetches again while this is
     * below 2, so at most three fetches run before re-login or logout.
     */
    public static int retryCount = 0;
    /**
     * Start time in milliseconds of the last refresh caused by code 88, shared by all requests.
     */
    public static long lastRetryTime = 0L;

    /**
     * 退出登录
     */
    public static void logout() {
        retryCount = 0;
        ActivityStack.getInstance().finishAllButRoot();
        Intent intent = new Intent(
                HSDApplication.getInstance(), LoginActivity.class);
        // Needed because LoginActivity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSDApplication.getInstance().startActivity(intent);
        SharedPrefs.put(HSDApplication.getInstance(), "sp_data", "user", null);
        ToastUtil.show(HSDApplication.getInstance(), "");
    }

    /**
     * 处理网络错误
     *
     * @param error      错误
     * @param callBack   回调对象
     * @param actionName 动作名称
     */
    public static void handleError(VolleyError error, Object callBack, String actionName) {
        // An error carrying an HTTP response passes its status code; without one, a timeout goes
        // to setTimeoutError, and auth, network or parse errors report -2. callBack must be a
        // NetCallBack, or the cast throws.
        if (error != null) {
            NetworkResponse errorResponse = error.networkResponse;
            if (errorResponse != null) {
                ((NetCallBack) callBack).setNetWorkErrorCode(actionName, errorResponse.statusCode);
            } else {
                if (error instanceof TimeoutError) {
                    ((NetCallBack) callBack).setTimeoutError(actionName);
                } else if (error instanceof AuthFailureError) {
                    ((NetCallBack) callBack).setNetWorkErrorCode(actionName, -2);
                } else if (error instanceof NetworkError) {
                    ((NetCallBack) callBack).setNetWorkErrorCode(actionName, -2);
                } else if (error instanceof ParseError) {
                    ((NetCallBack) callBack).setNetWorkErrorCode(actionName, -2);
                }
                error.printStackTrace();
            }
        }
    }

    /**
     * 获取keyCode
     *
     * @param requestParams 请求参数
     */
    public static void fetchKeyCode(RequestParams requestParams) {
        NetCallBack callBack = new KeyCodeCallback(requestParams);
        ServerApi.requestKeyCode(callBack);
    }

    /**
     * 处理返回的数据
     */
    public static void dispatchResponse(RequestParams params, JSONObject response) {
        if (response != null) {
            // Parsed only to read the code; callers still receive the raw JSONObject.
            BaseEntity baseEntity = ServerApi.fromJson(response.toString(), BaseEntity.class);
            int responseCode = baseEntity.getCode();
            switch (responseCode) {
                case 88: // 重新发送请求
                    // Example: with the last refresh at 100000 ms, an 88 at 115000 ms fails with
                    // -2, and one at 120000 ms starts a refresh. The time is set before fetching,
                    // so later 88 answers inside the window do not refresh again.
                    if (System.currentTimeMillis() - lastRetryTime >= 20 * 1000) {
                        lastRetryTime = System.currentTimeMillis();
                        fetchKeyCode(params);
                    } else {
                        params.getCallBack().setNetWorkErrorCode(params.getActionTag(), -2);
                    }
                    break;
                default:
                    // Every other code, server errors included, reaches the caller unchanged.
                    params.getCallBack().setAsyncJsonCallBack(params.getActionTag(), response);
                    break;
            }
        } else {
            // an answer that is not JSON fails as a network error does
            params.getCallBack().setNetWorkErrorCode(params.getActionTag(), -2);
        }
    }

    public static void reLogin(User user, RequestParams requestParams) {
        // LoginCallback resends requestParams when login succeeds and logs out otherwise; the
        // caller has already checked user for null.
        NetCallBack callBack = new LoginCallback(requestParams);
        ServerApi.loginUser("0026", user.getMobile(), EncryptUtils.encrypt(user.getPassword()), callBack);
    }

    /**
     * 取消请求
     *
     * @param tag 取消tag
     */
    public static void cancelRequests(String tag) {
        // Requests are tagged with the className given to get or post, so this cancels every
        // request queued under that name.
        RequestManager.getInstance().cancelAll(tag);
    }

    /**
     * GET请求
     */
    public static void get(String url, String actionTag, String className, NetCallBack callBack) {
        actionTag = StringUtils.isEmpty(actionTag) ? "-1" : actionTag;
        // Built before url is reassigned below, so a resend starts from the url as the caller
        // passed it; an empty actionTag has already been replaced by "-1".
        RequestParams params = new RequestParams(0, url, actionTag, className, callBack);
        url = String.format("", url, (url.contains("?") ? "&" : "?") + "keyCode=", HSDApplication.getKeyCode());
        Logger.info("", "" + url);
        HsdJsonObjectRequest request = new HsdJsonObjectRequest(0, url, null,
                // 成功返回
                new JsonResponseListener(params),
                // 失败返回
                new LogErrorListener(callBack, actionTag));
        RequestManager.getInstance().addRequest(request, actionTag, className, callBack);
    }

    /**
     * POST请求
     */
    public static void post(String url, Map<String, String> requestParams, String actionTag, String className,
                            NetCallBack callBack) {
        // The caller's map is changed in place, and the same map is kept in RequestParams, so a
        // resend starts from a map that already holds token and keyCode. A null map skips both
        // additions and sends no form fields.
        String token = ParamsUtils.createToken(requestParams);
        if (requestParams != null && !TextUtils.isEmpty(token)) {
            requestParams.put("token", token);
        }

        if (requestParams != null && !TextUtils.isEmpty(HSDApplication.getKeyCode())) {
            requestParams.put("keyCode", HSDApplication.getKeyCode());
        }

        // 只记录参数名，参数值可能含有token、keyCode等敏感数据
        Logger.info("", "" + url + "" + (requestParams == null ? ""
                : requestParams.keySet().toString()));

        RequestParams params = new RequestParams(1, url, actionTag, className,
                callBack, requestParams);

        // The text answer goes through StringResponseListener, which parses it to JSON; failures
        // go through ErrorListener, which, unlike the GET path, logs nothing.
        FormStringRequest request = new FormStringRequest(1, url,
                new StringResponseListener(params), new ErrorListener(callBack, actionTag), requestParams);

        RequestManager.getInstance().addRequest(request, actionTag, className, callBack);
    }

    /**
     * 发送网络请求
     */
    public static void sendRequest(RequestParams requestParams) {
        // Uses Volley's method numbers, 0 for GET and 1 for POST; any other value sends nothing.
        if (requestParams.getMethod() == 0) {
            get(requestParams.getUrl(), requestParams.getActionTag(),
                    requestParams.getTag(), requestParams.getCallBack());
        } else if (1 == requestParams.getMethod()) {
            post(requestParams.getUrl(), requestParams.getParams(),
                    requestParams.getActionTag(), requestParams.getTag(),
                    requestParams.getCallBack());
        }
    }
}
