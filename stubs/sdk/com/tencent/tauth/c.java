package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for QQ's API (no registry serves the SDK; its share service is not rebuilt), under the
 * names the app uses: a(appId, context) makes it, a(activity, params, listener) shares, a() frees
 * it, and the static a(requestCode, resultCode, data, listener) and a(data, listener) take the
 * result that a share returns to onActivityResult with request code 10103. No QQ is installed
 * here: a share is accepted and returns at once, on the main looper, as a share the user
 * cancelled, which goes to the listener's a().
 */
public class c {

    private static final int REQUEST_QQ_SHARE = 10103;

    private c() {
    }

    public static c a(String appId, Context context) {
        return new c();
    }

    public void a(Activity activity, Bundle params, final b listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a(REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null, listener);
            }
        });
    }

    public void a() {
    }

    /** A share that did not end with RESULT_OK was cancelled; true when the result was a share's. */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        if (requestCode != REQUEST_QQ_SHARE || resultCode == Activity.RESULT_OK) {
            return false;
        }
        listener.a();
        return true;
    }

    /** Reads a completed share's answer; no QQ here completes one, so there is none to read. */
    public static void a(Intent data, b listener) {
    }
}
