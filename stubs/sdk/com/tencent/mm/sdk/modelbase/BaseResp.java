package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for a WeChat answer (no registry serves the SDK): the kind of request it answers and
 * how that request ended.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    /** The kind of request answered, as BaseReq.getType(); a pay answer is 5. */
    public abstract int getType();
}
