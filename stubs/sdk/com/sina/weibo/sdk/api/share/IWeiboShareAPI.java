package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Weibo's share API (no registry serves the SDK): registerApp() registers the app,
 * handleWeiboResponse(intent, handler) reads a share's answer from an intent, sendRequest shares
 * a web page from the activity that takes the answer.
 */
public interface IWeiboShareAPI {

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, String title, String description, String url);
}
