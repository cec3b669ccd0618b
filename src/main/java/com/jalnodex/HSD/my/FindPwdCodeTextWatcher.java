/*
 * Enables or greys out the get-code button of FindPwdCodeActivity after each edit of its field,
 * using the same green and grey styles as FindPwdCodeCountdown. It reads countdownSeconds but
 * never changes it, so only the countdown decides when the button is handed back.
 */
package com.jalnodex.HSD.my;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.R;

/**
 * Lets the get-code button be used only when the field holds text.
 */
class FindPwdCodeTextWatcher implements TextWatcher {

	final FindPwdCodeActivity activity;

	FindPwdCodeTextWatcher(FindPwdCodeActivity activity) {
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
			// 60 is the idle value the countdown puts back. While counting, the countdown owns the
			// button, so typing must not re-enable it.
			if (s.length() > 0) {
				activity.getCodeButton.setBackgroundResource(R.drawable.btn_shape_green);
				activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.green));
				activity.getCodeButton.setEnabled(true);
			} else {
				activity.getCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
				activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.edit_text_hint));
				activity.getCodeButton.setEnabled(false);
			}
		}
	}

}
