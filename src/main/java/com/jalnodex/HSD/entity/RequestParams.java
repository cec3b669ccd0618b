/*
 * Holds one request's method, address, tags, callback and parameters, so the same request can be
 * rebuilt and sent again.
 */
package com.jalnodex.HSD.entity;

import com.jalnodex.HSD.callback.NetCallBack;

import java.util.Map;

/**
 * One request as ApiClient sent it, kept so that it can be sent again (after a new keyCode or a
 * re-login). method 0 is GET, 1 is POST.
 */
public class RequestParams {
    private int method;
    private String url;
    private String actionTag;
    private String tag;
    /**
     * The callback is kept so that a resent request still reaches whoever asked.
     */
    private NetCallBack callBack;
    private Map<String, String> params;

    public RequestParams(int method, String url, String actionTag, String tag, NetCallBack callBack) {
        // The shorter form leaves params null, so getParams returns null.
        this(method, url, actionTag, tag, callBack, null);
    }

    public RequestParams(int method, String url, String actionTag, String tag, NetCallBack callBack,
                         Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.actionTag = actionTag;
        this.tag = tag;
        this.callBack = callBack;
        // The caller's map is stored itself, not copied, so changes made to it afterwards change
        // what a resend sends.
        this.params = params;
    }

    public String getActionTag() {
        return actionTag;
    }

    public NetCallBack getCallBack() {
        return callBack;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
