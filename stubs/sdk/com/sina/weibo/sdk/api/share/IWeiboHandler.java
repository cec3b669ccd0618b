package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for Weibo's handler types (no registry serves the SDK): Response gets the answer to a
 * share.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
