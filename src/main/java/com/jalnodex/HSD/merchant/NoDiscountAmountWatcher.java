/*
 * Formats the no-discount amount field of OrderSubmitActivity as it is edited and recomputes the
 * order prices, mirroring ExpendPriceWatcher. Each edit runs detach, format, move caret, update
 * prices and reattach, in that order.
 */
package com.jalnodex.HSD.merchant;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.util.StringUtils;

/**
 * Same as ExpendPriceWatcher, but for the no-discount amount field. Prices still use both fields.
 */
class NoDiscountAmountWatcher implements TextWatcher {

    final OrderSubmitActivity activity;

    NoDiscountAmountWatcher(OrderSubmitActivity activity) {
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
        // Detached so the setText below does not call this watcher again.
        activity.noDiscountAmountEdit.removeTextChangedListener(this);
        // The formatted text replaces the whole field, because s is the full content after the
        // edit.
        activity.noDiscountAmountEdit
                .setText(StringUtils.formatAmountInput(this.activity, s.toString()));
        // The caret is moved to the end because setText resets the selection.
        activity.noDiscountAmountEdit
                .setSelection(activity.noDiscountAmountEdit.getText().toString().length());
        // The arguments are in the same order as in ExpendPriceWatcher, expense amount first, so
        // an edit to either field gives the same prices for the same two values.
        activity.updatePrices(activity.expendPriceEdit.getText().toString(),
                this.activity.noDiscountAmountEdit.getText().toString());
        // Reattached last so the next user edit is caught.
        activity.noDiscountAmountEdit.addTextChangedListener(this);
    }
}
