/*
 * First registration step: it checks the mobile number, sends an SMS check code, verifies it, and
 * hands off to RegisterActivity. Requests are chained by id. "1" asks whether the number exists,
 * and only a reply of code 1 triggers "2", which sends the code. "3" verifies the entered code
 * and, on success, opens RegisterActivity with the number and code. A successful send posts a
 * RegisterCodeCountdown runnable to handler, which onDestroy removes. When RegisterActivity
 * returns OK, this screen passes OK to its own caller and closes.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.more.WebViewActivity;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.log.Logger;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

/**
 * 注册Activity
 * 
 */
public class RegisterCodeActivity extends BaseActivity {
	private Button titleText;
	private Button backButton;
	private EditTextWithDel usernameEdit;
	Button checkCodeButton;
	private EditTextWithDel checkCodeEdit;
	private Button nextButton;
	private CheckBox protocolCheckBox; // 同意《注册协议》
	private TextView protocolText; // 注册协议
	Handler handler;
	private Runnable countdownRunnable;
	/**
	 * Starts at 60 and is package-private. Nothing in this class reads or changes it after that.
	 */
	int countdownSeconds = 60;

	/** 初始化控件 */
	private void initViews() {
		handler = new Handler();
		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleText.setText(R.string.register_register);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		checkCodeButton = (Button) findViewById(R.id.btn_get_check_code);
		checkCodeButton.setOnClickListener(this);
		usernameEdit = (EditTextWithDel) findViewById(R.id.edit_username);
		// The watcher on the number field is built with this activity so it can reach its members.
		usernameEdit.addTextChangedListener(new RegisterCodeTextWatcher(this));
		checkCodeEdit = (EditTextWithDel) findViewById(R.id.edit_check_code);
		nextButton = (Button) findViewById(R.id.btn_check_code);
		nextButton.setOnClickListener(this);
		protocolCheckBox = (CheckBox) findViewById(R.id.cb_register_protocol);
		protocolText = (TextView) findViewById(R.id.text_register_protocol);
		protocolText.setOnClickListener(this);
	}

	/** 发送验证码：手机号码验证 */
	private boolean validateUsername(String username) {
		// The number must be non-empty and pass StringUtils.isMobile. The check runs again before
		// verification, so edits made after sending are caught.
		boolean result = false;
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(this, R.string.login_username_empty);
			usernameEdit.requestFocus();
		} else if (!StringUtils.isMobile(username)) {
			ToastUtil.showToast(this, R.string.login_username_error);
			usernameEdit.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/** 发送验证码：倒计时 */
	private void startCountdown() {
		// Each call builds a new runnable and keeps only the latest one, so onDestroy can remove
		// only that one.
		countdownRunnable = new RegisterCodeCountdown(this);
		// handler is created in initViews on the UI thread, so the countdown runs there.
		handler.post(countdownRunnable);
	}

	/** 发送验证码：验证 */
	private boolean validateCheckCode(String checkCode) {
		boolean result = false;
		if (TextUtils.isEmpty(checkCode)) {
			ToastUtil.showToast(this, R.string.check_code_hint);
			checkCodeEdit.requestFocus();
		} else if (!protocolCheckBox.isChecked()) {
			ToastUtil.showToast(this, R.string.register_protocol_empty);
		} else {
			KeyboardUtils.hideKeyboard(this);
			result = true;
		}
		return result;
	}

	@Override
	public void dealData(String id, int code, String msg, JSONObject data) {
		super.dealData(id, code, msg, data);
		ToastUtil.dismissLoading();
		// Reply to checkMobile: code 0 means the number is already registered and the flow stops;
		// code 1 goes on to send the check code.
		if (id.equals("1")) {
			if (code == 0) {
				// 手机号码已存在
				ToastUtil.showLongToast(this, R.string.mobile_exist);
			} else if (1 == code) {
				// 发送验证码
				checkCodeButton.setEnabled(false);
				ToastUtil.showLoading(this);
				// The number is read from the field again at reply time, so it is whatever the
				// field holds now. The 1 is passed to sendCheckCode as given.
				ServerApi.sendCheckCode("2", RegisterCodeActivity.class.getSimpleName(), 1, usernameEdit.getText().toString().trim(), this);
			}
		} else if (id.equals("2")) {
			checkCodeButton.setEnabled(true);
			if (code == 0) {
				ToastUtil.showToast(this, R.string.common_send_success);
				// The countdown starts only when the server reports the code as sent.
				startCountdown();
			} else if (1 == code) {
				ToastUtil.showToast(this, R.string.common_send_fail);
			}
		} else if (id.equals("3")) {
			if (code == 0) {
				Intent register = new Intent(this, RegisterActivity.class);
				// Trimmed values matching the extras RegisterActivity reads in initViews.
				register.putExtra("mobile", usernameEdit.getText().toString().trim());
				register.putExtra("checkCode", checkCodeEdit.getText().toString().trim());
				startActivityForResult(register, 1);
			} else {
				// Any non-zero code shows the server's message.
				ToastUtil.showToast(this, msg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			// RegisterActivity sets RESULT_OK without an Intent, so the data forwarded here is
			// null.
			setResult(RESULT_OK, data); // 注册成功
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			finish();
			break;
		case R.id.btn_get_check_code: // 发送验证码
			String username = usernameEdit.getText().toString().trim();
			Logger.debug("HSD_CDZ", "发送验证码");
			if (validateUsername(username)) {
				ToastUtil.showLoading(this);
				// A tap never sends the code directly. The existence check runs first and its
				// reply decides.
				ServerApi.checkMobile("1", RegisterCodeActivity.class.getSimpleName(), username, this);
			}
			break;
		case R.id.text_register_protocol: // 注册协议
			Intent webView = new Intent(this, WebViewActivity.class);
			webView.putExtra("url", "https://sc.app.example/adActivity/protocol");
			startActivity(webView);
			break;
		case R.id.btn_check_code: // 验证发送验证码
			username = usernameEdit.getText().toString().trim();
			String checkCode = checkCodeEdit.getText().toString().trim();
			// Short-circuit: the check code and protocol are validated only after the number
			// passes.
			if (validateUsername(username) && validateCheckCode(checkCode)) {
				ToastUtil.showLoading(this);
				ServerApi.verifyCheckCode("3", RegisterCodeActivity.class.getSimpleName(), username, checkCode, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register_code);
		// 初始化
		initViews();
	}

	@Override
	protected void onDestroy() {
		// countdownRunnable stays null until the first successful send, so the guard avoids
		// removing nothing.
		if (handler != null && countdownRunnable != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		super.onDestroy();
	}

}
