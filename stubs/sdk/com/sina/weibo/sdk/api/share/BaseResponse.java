package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for Weibo's answer (no registry serves the SDK): errCode is how the share ended, 0
 * shared, 1 cancelled, 2 failed.
 */
public class BaseResponse {

    public int errCode;
}
