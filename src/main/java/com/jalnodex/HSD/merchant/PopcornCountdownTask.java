/*
 * Counts down the check-code button once per second by reposting itself on the activity's handler.
 * It shows the seconds left and restores the button when the count runs out.
 */
package com.jalnodex.HSD.merchant;

import com.jalnodex.HSD.R;

class PopcornCountdownTask implements Runnable {

    final OrderSubmitPopcornActivity activity;

    PopcornCountdownTask(OrderSubmitPopcornActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting from 60, the button reads 60, 59 … 1 over sixty ticks; the tick that finds 0
        // resets the count to 60 and re-enables the button.
        if (activity.countdownSeconds == 0) {
            activity.countdownSeconds = 60;
            activity.checkCodeButton.setBackgroundResource(R.drawable.btn_shape_green);
            activity.checkCodeButton.setTextColor(activity.getResources().getColor(
                    R.color.green));
            activity.checkCodeButton.setText(R.string.get_check_code);
            activity.checkCodeButton.setEnabled(true);
            // Removes any pending repost of this task, which ends the countdown.
            activity.handler.removeCallbacks(this);
        } else {
            activity.checkCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
            activity.checkCodeButton.setTextColor(activity.getResources().getColor(
                    R.color.edit_text_hint));
            activity.checkCodeButton.setText(String.format(
                    activity.getString(R.string.check_code_retry), activity.countdownSeconds));
            activity.checkCodeButton.setEnabled(false);
            // The text was formatted first, so it shows the count from before this decrement.
            activity.countdownSeconds--;
            activity.handler.postDelayed(this, 1000);
        }
    }
}
