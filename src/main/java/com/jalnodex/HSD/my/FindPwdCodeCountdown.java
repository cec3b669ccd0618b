/*
 * Runs the countdown on the get-code button of FindPwdCodeActivity, one tick per run through the
 * activity's handler. It shares countdownSeconds with FindPwdCodeTextWatcher, which touches the
 * button only while the value is 60.
 */
package com.jalnodex.HSD.my;

import com.jalnodex.HSD.R;

/**
 * A one-second tick that posts itself again and drives the retry button; 60 means idle.
 */
class FindPwdCodeCountdown implements Runnable {
	
	final FindPwdCodeActivity activity;
	
	FindPwdCodeCountdown(FindPwdCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// At zero the button goes back to idle. Setting 60 hands the button back to the text
		// watcher.
		if(activity.countdownSeconds == 0) {
			activity.countdownSeconds = 60;
			activity.getCodeButton.setBackgroundResource(R.drawable.btn_shape_green);
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.green));
			activity.getCodeButton.setText(R.string.get_check_code);
			activity.getCodeButton.setEnabled(true);
			// No new post is made on this branch, so the ticking stops; this also drops any other
			// pending post of this same runnable.
			activity.handler.removeCallbacks(this);
		}
		else {
			activity.getCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.edit_text_hint));
			// The value is shown before it is decremented. Starting from 60, the button shows 60
			// down to 1, then resets on the next tick.
			activity.getCodeButton.setText(String.format(activity.getString(R.string.check_code_retry), activity.countdownSeconds));
			activity.getCodeButton.setEnabled(false);
			activity.countdownSeconds--;
			// Starting from a first run at 60, the run that resets the button comes 60 seconds
			// later.
			activity.handler.postDelayed(this, 1000);
		}
	}
}
