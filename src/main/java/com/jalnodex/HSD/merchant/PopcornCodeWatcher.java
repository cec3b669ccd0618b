/*
 * Watches the mobile field on the popcorn order screen and switches the check-code button between
 * a green enabled look and a grey disabled one. It shares countdownSeconds with
 * PopcornCountdownTask, which controls the button while a countdown runs.
 */
package com.jalnodex.HSD.merchant;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.R;

/**
 * Enables the check-code button only when the mobile field is not empty.
 */
class PopcornCodeWatcher implements TextWatcher {

    final OrderSubmitPopcornActivity activity;

    PopcornCodeWatcher(OrderSubmitPopcornActivity activity) {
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
            // Only emptiness is checked, so a single typed character enables the button.
            if (s.length() > 0) {
                activity.checkCodeButton
                        .setBackgroundResource(R.drawable.btn_shape_green);
                activity.checkCodeButton.setTextColor(activity.getResources().getColor(
                        R.color.green));
                activity.checkCodeButton.setEnabled(true);
            } else {
                activity.checkCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
                activity.checkCodeButton.setTextColor(activity.getResources().getColor(
                        R.color.edit_text_hint));
                activity.checkCodeButton.setEnabled(false);
            }
        }
    }
}
