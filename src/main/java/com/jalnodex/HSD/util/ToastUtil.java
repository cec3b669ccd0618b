/*
 * Keeps one toast in a static field, so every show first cancels the toast on screen. All the
 * short and long variants pass through the private show(context, text, duration). Loading calls go
 * to DialogLoading's static state: showLoading points it at the given activity and then shows it,
 * and every dismiss variant ends in DialogLoading.dismissLoading. Resource ids are resolved
 * through the context before anything is shown.
 */
package com.jalnodex.HSD.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jalnodex.HSD.widget.DialogLoading;

/**
 * 提示工具：Toast 与加载框（加载框由 widget.DialogLoading 显示）
 */
public class ToastUtil {

    /**
     * The toast showing now, so that a new one or cancel() replaces it.
     */
    private static Toast toast;

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        // Cancelling first means rapid calls replace the previous message rather than queueing
        // behind it.
        cancel();
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a second cancel() does nothing.
            toast = null;
        }
    }

    /**
     * Shows the loading dialog over the given activity, with text if any, in place of one still
     * showing. The user may cancel it only when cancelable (DialogLoading has no separate
     * touch-outside setting).
     */
    public static void showLoading(Context context, String text, boolean cancelable, boolean cancelOnTouchOutside) {
        // Dismissing first closes a dialog that is still showing before DialogLoading is pointed
        // at another activity.
        DialogLoading.dismissLoading();
        if (context instanceof Activity) {
            // A non-activity context leaves DialogLoading.activity as it was, so the dialog then
            // appears over whichever activity was set before.
            DialogLoading.activity = (Activity) context;
        }
        DialogLoading.showLoading(cancelable, text);
    }

    public static void showLoading(Context context) {
        // The short form lets the user cancel the dialog.
        showLoading(context, null, true, false);
    }

    public static void showLoading(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(context, null, cancelable, cancelOnTouchOutside);
    }

    public static void showLoadingDialog(Context context, String text) {
        showLoading(context, text, true, false);
    }

    public static void showLoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(context, null, cancelable, cancelOnTouchOutside);
    }

    public static void showProgress(Context context) {
        showLoading(context);
    }

    public static void showProgress(Activity activity, String text) {
        showLoadingDialog(activity, text);
    }

    public static void dismissLoading() {
        DialogLoading.dismissLoading();
    }

    public static void dismissLoadingDialog() {
        dismissLoading();
    }

    public static void dismissProgress() {
        dismissLoading();
    }

    public static void dismiss() {
        dismissLoading();
    }
}
