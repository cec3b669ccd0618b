/*
 * Watches the mobile field on the order submit screen and switches the get-code button between a
 * green enabled state and a grey disabled one. It shares countdownSeconds with
 * SubmitCountdownTask, which controls the button while a countdown is running.
 */
package com.jalnodex.HSD.merchant;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.R;

/**
 * Enables the get-code button only when the mobile field is not empty.
 */
class SubmitCodeWatcher implements TextWatcher {

    final OrderSubmitActivity activity;

    SubmitCodeWatcher(OrderSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // only while no countdown is running
        if (activity.countdownSeconds == 60) {
            // Only length is tested, so any non-empty text, even one digit, enables the button.
            if (s.length() > 0) {
                activity.getCheckCodeButton
                        .setBackgroundResource(R.drawable.btn_shape_green);
                activity.getCheckCodeButton.setTextColor(activity.getResources().getColor(
                        R.color.green));
                activity.getCheckCodeButton.setEnabled(true);
            } else {
                activity.getCheckCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
                activity.getCheckCodeButton.setTextColor(activity.getResources().getColor(
                        R.color.edit_text_hint));
                activity.getCheckCodeButton.setEnabled(false);
            }
        }
    }
}
