/*
 * Screen for changing the account's phone number through three chained requests, whose replies
 * reach dealData by tag. Get-code validates the new number and sends a check (tag "1"); if the
 * reply allows it, a code is sent (tag "2"), and a successful send starts UpdateMobileCountdown.
 * Submit validates the number and the code and sends the update (tag "3"); on success the new
 * number is saved in the user in SharedPrefs and the screen returns RESULT_OK. The handler and
 * countdownSeconds are shared with the countdown and the text watcher.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.RequestApi;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

/**
 *	更换手机号界面
 */
public class UpdateMobileActivity extends BaseActivity {
	
	private Button titleButton;
	private Button backButton;
	private Button submitButton;
	
	private EditTextWithDel usernameInput;
	private EditTextWithDel checkCodeInput;
	/**
	 * Package-visible so that UpdateMobileCountdown and UpdateMobileTextWatcher can change the
	 * button's look and enabled state.
	 */
	Button getCodeButton;
	
	Handler handler;
	/**
	 * Seconds left in the countdown; 60 means idle, which the text watcher checks before it
	 * touches the button.
	 */
	int countdownSeconds = 60;
	private Runnable countdownTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_update_mobile);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Removing the pending tick stops the countdown from reposting itself and updating the
		// button after the screen is gone.
		if(null != handler && null != countdownTask) {
			handler.removeCallbacks(countdownTask);
		}
		super.onDestroy();
	}
	
	private void initViews() {
		handler = new Handler();
		
		titleButton = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleButton.setText(R.string.update_phone);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		getCodeButton = (Button) findViewById(R.id.btn_get_check_code);
		getCodeButton.setOnClickListener(this);
		
		usernameInput = (EditTextWithDel) findViewById(R.id.edit_username);
		usernameInput.addTextChangedListener(new UpdateMobileTextWatcher(this));
		checkCodeInput = (EditTextWithDel) findViewById(R.id.edit_check_code);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_get_check_code:
			String username = usernameInput.getText().toString().trim();
			if(checkUsername(username)) {
				ToastUtil.showLoading(this);
				RequestApi.checkMobile("1", UpdateMobileActivity.class.getSimpleName(), username, this);
			}
			break;
		case R.id.btn_submit:
			// Submit reads and validates the number field again, so the update uses whatever
			// number is in the field at that moment.
			String mobile = usernameInput.getText().toString().trim();
			String code = checkCodeInput.getText().toString().trim();
			if(checkUsername(mobile) && checkCode(code)) {
				ToastUtil.showLoading(this);
				RequestApi.updateMobile("3", UpdateMobileActivity.class.getSimpleName(), user.getUserId(),
						user.getMobile(), mobile, code, this);
			}
			break;
		}
	}
	
	/**
	 * An empty value and one that fails StringUtils.isMobile each show their own toast and move
	 * focus back to the number field.
	 */
	private boolean checkUsername(String username) {
		if(TextUtils.isEmpty(username)) {
			ToastUtil.showToast(this, R.string.login_username_empty);
			usernameInput.requestFocus();
			return false;
		} else if(!StringUtils.isMobile(username)) {
			ToastUtil.showToast(this, R.string.login_username_error);
			usernameInput.requestFocus();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The keyboard is hidden only when the code is non-empty, that is, only when the request is
	 * about to go out.
	 */
	private boolean checkCode(String code) {
		if(TextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, R.string.check_code_hint);
			checkCodeInput.requestFocus();
			return false;
		} else {
			KeyboardUtils.hideKeyboard(this);
			return true;
		}
	}
	
	private void startCountdown() {
		countdownTask = new UpdateMobileCountdown(this);
		handler.post(countdownTask);
	}
	
	@Override
	public void dealData(String tag, int result, String message, JSONObject json) {
		super.dealData(tag, result, message, json);
		ToastUtil.dismissLoading();
		// Tag "1": result 0 shows the mobile_exist message and stops. Result 1 disables the button
		// and sends a code of type 3 to the number currently in the field.
		if(tag.equals("1")) {
			if(result == 0) {
				ToastUtil.showLongToast(this, R.string.mobile_exist);
			} else if(1 == result) {
				getCodeButton.setEnabled(false);
				ToastUtil.showLoading(this);
				RequestApi.sendCheckCode("2", UpdateMobileActivity.class.getSimpleName(),
						3, usernameInput.getText().toString().trim(), this);
			}
		}else if(tag.equals("2")) {
			// The button is enabled again whatever the send result; after a successful send the
			// countdown takes it over at once and disables it.
			getCodeButton.setEnabled(true);
			if(result == 0) {
				ToastUtil.showToast(this, R.string.common_send_success);
				startCountdown();
			} else if(1 == result) {
				ToastUtil.showToast(this, R.string.common_send_fail);
			}
		} else if(tag.equals("3")) {
			// On success the field's text, not a value from the reply, becomes the user's mobile
			// before the user is saved.
			if(result == 0) {
				user.setMobile(usernameInput.getText().toString().trim());
				SharedPrefs.putObject(this, "sp_data", "user", user);
				setResult(RESULT_OK);
				finish();
			} else if(result == 1) {
				ToastUtil.showToast(this, message);
			}
	    }
	}
}
