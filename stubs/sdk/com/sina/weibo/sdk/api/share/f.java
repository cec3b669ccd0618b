package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Weibo's share API (no registry serves the SDK), under the names the app uses:
 * a() registers the app, a(intent, handler) reads a share's answer from an intent, sendRequest
 * shares a web page from the activity that takes the answer.
 */
public interface f {

    boolean a();

    boolean a(Intent intent, e.a handler);

    boolean sendRequest(Activity activity, String title, String description, String url);
}
