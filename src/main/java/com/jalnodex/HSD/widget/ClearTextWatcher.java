/*
 * Forwards only afterTextChanged to EditTextWithDel.updateClearIcon, so the icon is checked again
 * after every edit, setText included.
 */
package com.jalnodex.HSD.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides the clear icon of an EditTextWithDel as its text changes.
 */
class ClearTextWatcher implements TextWatcher {
    final EditTextWithDel editText;

    ClearTextWatcher(EditTextWithDel editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.updateClearIcon();
    }
}
