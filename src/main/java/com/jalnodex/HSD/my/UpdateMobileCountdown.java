/*
 * Runnable that ticks the get-code button of UpdateMobileActivity once a second through the
 * activity's handler. While countdownSeconds is above zero, it shows the seconds left on a grey,
 * disabled button and reposts itself; at zero it restores the green button and resets the count to
 * 60.
 */
package com.jalnodex.HSD.my;

import com.jalnodex.HSD.R;

class UpdateMobileCountdown implements Runnable {

	UpdateMobileActivity activity;

	UpdateMobileCountdown(UpdateMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Example: from 60 the button shows 60 down to 1 over 60 seconds, then this branch
		// restores it. Returning to 60 lets the text watcher control the button again.
		if(activity.countdownSeconds == 0) {
			activity.countdownSeconds = 60;
			activity.getCodeButton.setBackgroundResource(R.drawable.btn_shape_green);
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.green));
			activity.getCodeButton.setText(R.string.get_check_code);
			activity.getCodeButton.setEnabled(true);
			activity.handler.removeCallbacks(this);
		} else {
			activity.getCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.edit_text_hint));
			activity.getCodeButton.setText(String.format(activity.getString(R.string.check_code_retry), activity.countdownSeconds));
			activity.getCodeButton.setEnabled(false);
			activity.countdownSeconds--;
			activity.handler.postDelayed(this, 1000);
		}
	}
}
