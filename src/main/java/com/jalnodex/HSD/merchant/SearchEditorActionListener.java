/*
 * Starts a merchant search when the keyboard's search action fires or Enter is pressed in the
 * search field.
 */
package com.jalnodex.HSD.merchant;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchMerActivity activity;

    SearchEditorActionListener(SearchMerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for a plain IME action, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            activity.search();
        }
        // Returning false reports the action as not consumed, so the framework can still apply its
        // default handling.
        return false;
    }
}
