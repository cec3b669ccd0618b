package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for a WeChat request (no registry serves the SDK): what the app asks WeChat to do.
 */
public abstract class BaseReq {

    public String transaction;

    /** What kind of request this is; a pay request is 5. */
    public abstract int getType();
}
