/*
 * Drives the get-code countdown on the order submit screen: each run updates the button and
 * reposts itself on the activity's handler one second later, until the count hits 0.
 */
package com.jalnodex.HSD.merchant;

import com.jalnodex.HSD.R;

class SubmitCountdownTask implements Runnable {

    final OrderSubmitActivity activity;

    SubmitCountdownTask(OrderSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // From 60 the button reads 60 down to 1 over sixty runs; the run that finds 0 puts the
        // count back to 60 and enables the button again.
        if (activity.countdownSeconds == 0) {
            activity.countdownSeconds = 60;
            activity.getCheckCodeButton.setBackgroundResource(R.drawable.btn_shape_green);
            activity.getCheckCodeButton.setTextColor(activity.getResources().getColor(
                    R.color.green));
            activity.getCheckCodeButton.setText(R.string.get_check_code);
            activity.getCheckCodeButton.setEnabled(true);
            // Removes any queued repost of this task so no further tick runs.
            activity.handler.removeCallbacks(this);
        } else {
            activity.getCheckCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
            activity.getCheckCodeButton.setTextColor(activity.getResources().getColor(
                    R.color.edit_text_hint));
            activity.getCheckCodeButton.setText(String.format(
                    activity.getString(R.string.check_code_retry), activity.countdownSeconds));
            activity.getCheckCodeButton.setEnabled(false);
            // Decremented after the text is set, so the button always shows the value before this
            // step.
            activity.countdownSeconds--;
            activity.handler.postDelayed(this, 1000);
        }
    }
}
