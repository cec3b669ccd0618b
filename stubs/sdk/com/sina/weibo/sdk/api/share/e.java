package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for Weibo's handler types (no registry serves the SDK), under the names the app uses:
 * a gets the answer to a share.
 */
public interface e {

    interface a {
        void a(c response);
    }
}
