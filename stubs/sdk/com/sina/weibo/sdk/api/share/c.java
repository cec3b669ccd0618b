package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for Weibo's answer (no registry serves the SDK), under the names the app uses: b is
 * how the share ended, 0 shared, 1 cancelled, 2 failed.
 */
public class c {

    public int b;
}
