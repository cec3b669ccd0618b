package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for QQ's API (no registry serves the SDK; its share service is not rebuilt):
 * createInstance(appId, context) makes it, shareToQQ(activity, params, listener) shares,
 * releaseResource() frees it, and the static onActivityResultData(requestCode, resultCode, data,
 * listener) and handleResultData(data, listener) take the result that a share returns to
 * onActivityResult with request code 10103. No QQ is installed here: a share is accepted and
 * returns at once, on the main looper, as a share the user cancelled, which goes to the
 * listener's onCancel().
 */
public class Tencent {

    private static final int REQUEST_QQ_SHARE = 10103;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        // Activity and params go unused; QQ's SDK opens QQ to share them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResultData(REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null, listener);
            }
        });
    }

    public void releaseResource() {
    }

    /** A share that did not end with RESULT_OK was cancelled; true when the result was a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        // RESULT_OK returns false and reaches no listener here; QQ's SDK passes that answer to
        // onComplete.
        if (requestCode != REQUEST_QQ_SHARE || resultCode == Activity.RESULT_OK) {
            return false;
        }
        listener.onCancel();
        return true;
    }

    /** Reads a completed share's answer; no QQ here completes one, so there is none to read. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
