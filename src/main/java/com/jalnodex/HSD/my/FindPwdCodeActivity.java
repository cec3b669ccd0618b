/*
 * First stage of password recovery, built as a chain of server calls whose replies all go to
 * dealData and are told apart by tag. Get-code checks the phone format, asks whether the number
 * exists (tag "1") and, if it does, requests an SMS code (tag "2"), starting a countdown when the
 * send succeeds. Check sends the number and code for verification (tag "3"). On success it opens
 * FindPwdActivity for request code 1 and finishes itself once that screen returns RESULT_OK. The
 * countdown runnable is posted on handler and removed in onDestroy.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

public class FindPwdCodeActivity extends BaseActivity {

	private Button titleText;
	private Button backButton;

	private EditTextWithDel usernameEdit;
	private EditTextWithDel checkCodeEdit;
	/**
	 * getCodeButton, handler and countdownSeconds are package-visible; countdownSeconds starts at
	 * 60 and is never reset in this class.
	 */
	Button getCodeButton;
	private Button checkButton;

	Handler handler;
	private Runnable countdownTask;
	int countdownSeconds = 60;

	private void initViews() {
		handler = new Handler();

		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(
				R.id.common_text_title);
		titleText.setText(R.string.forget_pwd_title);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		getCodeButton = (Button) findViewById(R.id.btn_get_check_code);
		getCodeButton.setOnClickListener(this);

		usernameEdit = (EditTextWithDel) findViewById(R.id.edit_username);
		usernameEdit.addTextChangedListener(new FindPwdCodeTextWatcher(this));
		checkCodeEdit = (EditTextWithDel) findViewById(R.id.edit_check_code);

		checkButton = (Button) findViewById(R.id.btn_check_code);
		checkButton.setOnClickListener(this);
	}

	private boolean validateUsername(String mobile) {
		boolean isValid = false;
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(FindPwdCodeActivity.this,
					R.string.login_username_empty);
			usernameEdit.requestFocus();
		} else if (!StringUtils.isMobile(mobile)) {
			ToastUtil.showToast(FindPwdCodeActivity.this,
					R.string.login_username_error);
			usernameEdit.requestFocus();
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void startCountdown() {
		// Each call creates a new task and keeps only the latest in countdownTask, which is the
		// one onDestroy removes.
		countdownTask = new FindPwdCodeCountdown(this);
		handler.post(countdownTask);
	}

	private boolean validateCheckCode(String checkCode) {
		boolean isValid = false;
		if (TextUtils.isEmpty(checkCode)) {
			ToastUtil.showToast(FindPwdCodeActivity.this,
					R.string.check_code_hint);
			checkCodeEdit.requestFocus();
		} else {
			isValid = true;

			KeyboardUtils.hideKeyboard(FindPwdCodeActivity.this);
		}
		return isValid;
	}

	@Override
	public void dealData(String tag, int responseCode, String errMsg,
			JSONObject jObject) {
		super.dealData(tag, responseCode, errMsg, jObject);
		ToastUtil.dismissProgress();
		// Tag "1" is the existence check from onClick; code 0 means the number exists, so the SMS
		// request is sent right away.
		if (tag.equals("1")) {// 手机号是否存在
			if (responseCode == 0) {
				// The button stays disabled while the SMS request runs and is re-enabled when the
				// tag "2" reply arrives, whatever its result.
				getCodeButton.setEnabled(false);// 获取短信验证码
				ToastUtil.showProgress(FindPwdCodeActivity.this);
				ServerApi.sendCheckCode(
						"2",
						FindPwdCodeActivity.class.getSimpleName(),
						2,
						usernameEdit.getText().toString().trim(), this);
			} else if (1 == responseCode) {
				ToastUtil.showLongToast(
						FindPwdCodeActivity.this,
						R.string.mobile_no_exist);
			}
		} else if (tag.equals("2")) {// 获取短信验证码
			getCodeButton.setEnabled(true);
			if (responseCode == 0) {
				ToastUtil.showToast(FindPwdCodeActivity.this,
						R.string.common_send_success);
				startCountdown();
			} else if (1 == responseCode) {
				ToastUtil.showToast(FindPwdCodeActivity.this,
						R.string.common_send_fail);
			}
		} else if (tag.equals("3")) {// 验证手机号+短信验证码
			if (responseCode == 0) {
				// Both the number and the code are passed as extras; FindPwdActivity reads only
				// "mobile".
				Intent intent = new Intent(FindPwdCodeActivity.this,
						FindPwdActivity.class);
				intent.putExtra("mobile", usernameEdit.getText().toString()
						.trim());
				intent.putExtra("checkCode", checkCodeEdit.getText().toString()
						.trim());
				startActivityForResult(intent, 1);
			} else if (responseCode == 1) {
				ToastUtil.showToast(FindPwdCodeActivity.this, errMsg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from FindPwdActivity means the password was reset, so this screen is no longer
		// needed.
		if (resultCode == RESULT_OK && requestCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String mobile;
		String code;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_get_check_code:
			mobile = usernameEdit.getText().toString().trim();
			if (validateUsername(mobile)) {
				ToastUtil.showProgress(FindPwdCodeActivity.this);

				// 1：手机号是否存在
				ServerApi.checkMobile(
						"1",
						FindPwdCodeActivity.class.getSimpleName(),
						mobile, this);
			}
			break;

		case R.id.btn_check_code:
			mobile = usernameEdit.getText().toString().trim();
			code = checkCodeEdit.getText().toString().trim();
			// The && short-circuits, so the code is validated only after the number passes and at
			// most one toast appears.
			if (validateUsername(mobile) && validateCheckCode(code)) {
				ToastUtil.showProgress(FindPwdCodeActivity.this);

				// 手机号+短信验证码
				ServerApi.verifyCheckCode(
						"3",
						FindPwdCodeActivity.class.getSimpleName(),
						mobile, code, this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_findpwd_code);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending countdown tick so it does not run against this activity after it is
		// destroyed.
		if (handler != null && countdownTask != null) {
			handler.removeCallbacks(countdownTask);
		}
		super.onDestroy();
	}

}
