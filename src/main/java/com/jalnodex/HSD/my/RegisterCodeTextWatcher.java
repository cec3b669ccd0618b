/*
 * Text watcher that keeps the get-code button on RegisterCodeActivity enabled and green only while
 * the watched field has text. It shares countdownSeconds with RegisterCodeCountdown and makes no
 * change while a countdown runs.
 */
package com.jalnodex.HSD.my;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnodex.HSD.R;

class RegisterCodeTextWatcher implements TextWatcher {

	RegisterCodeActivity activity;

	RegisterCodeTextWatcher(RegisterCodeActivity activity) {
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
		// The value 60 means idle. While the countdown ticks, it controls the button's look and
		// enabled state, so typing must not enable the button early.
		if (activity.countdownSeconds == 60) {
			if (s.length() > 0) {
				activity.checkCodeButton.setBackgroundResource(R.drawable.btn_shape_green);
				activity.checkCodeButton.setTextColor(activity.getResources().getColor(R.color.green));
				activity.checkCodeButton.setEnabled(true);
			} else {
				activity.checkCodeButton.setBackgroundResource(R.drawable.btn_shape_grey);
				activity.checkCodeButton.setTextColor(activity.getResources().getColor(R.color.edit_text_hint));
				activity.checkCodeButton.setEnabled(false);
			}
		}
	}
}
