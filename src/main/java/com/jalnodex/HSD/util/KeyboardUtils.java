/*
 * Hides or shows the soft keyboard through the InputMethodManager. Hiding needs a window token,
 * taken from the focused view, from the window's decor view or from a given field. Showing is
 * posted to the field, so the focus change and the request happen on the UI thread.
 */
package com.jalnodex.HSD.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtils {

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the focused view, or of the window when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view's token stands for the whole window, so hiding still works when
            // nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        // Uses the field's own token, whether or not the field has focus.
        manager(activity).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Focuses the field and shows its keyboard on the UI thread, whichever thread asks (the
     * search screen asks from a timer's).
     */
    public static void showKeyboard(final Activity activity, final EditText editText) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                // SHOW_IMPLICIT is a soft request; the system may leave the keyboard hidden, for
                // example while a hardware keyboard is attached.
                manager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
