/*
 * Keeps the expense amount field formatted and the order prices current. Each edit rewrites the
 * field through StringUtils.formatAmountInput, then hands both amount fields to
 * OrderSubmitActivity.updatePrices. NoDiscountAmountWatcher does the same for the other field, so
 * an edit to either field recomputes from both.
 */
package com.jalnodex.HSD.merchant;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.util.StringUtils;

/**
 * Reformats the expense amount as the user types and recomputes prices from both amount fields.
 */
class ExpendPriceWatcher implements TextWatcher {

    /**
     * Holds no state of its own; it reads and writes the activity's two amount fields directly.
     */
    final OrderSubmitActivity activity;

    ExpendPriceWatcher(OrderSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detached first so the setText below does not call this watcher again and recurse.
        activity.expendPriceEdit.removeTextChangedListener(this);
        // s holds the full content after the edit, so the whole text is reformatted and replaces
        // the field, not only the typed characters.
        activity.expendPriceEdit.setText(StringUtils.formatAmountInput(this.activity, s.toString()));
        // setText puts the caret at the start, so it is moved to the end to keep typing natural.
        activity.expendPriceEdit
                .setSelection(activity.expendPriceEdit.getText().toString().length());
        // Runs after formatting, so prices use the formatted text.
        activity.updatePrices(activity.expendPriceEdit.getText().toString(),
                this.activity.noDiscountAmountEdit.getText().toString());
        activity.expendPriceEdit.addTextChangedListener(this);
    }
}
