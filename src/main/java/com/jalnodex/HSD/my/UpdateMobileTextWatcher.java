/*
 * Watcher on the new-number field that makes the get-code button green and enabled when the field
 * has text, and grey and disabled when it is empty.
 */
package com.jalnodex.HSD.my;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.R;

class UpdateMobileTextWatcher implements TextWatcher {

	UpdateMobileActivity activity;

	UpdateMobileTextWatcher(UpdateMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// It acts only at 60, the idle value. During a countdown, UpdateMobileCountdown controls
		// the button, so typing must not enable it before the timer ends.
		if (activity.countdownSeconds == 60) {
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
