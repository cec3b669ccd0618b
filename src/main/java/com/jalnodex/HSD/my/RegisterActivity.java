/*
 * Final registration step. It takes the mobile number and check code from the Intent, collects a
 * nickname and the password entered twice, validates them locally and sends all of it to the
 * server. On a success reply that parses into a User, it records an analytics event, saves the
 * user with the password encrypted via EncryptUtils, and returns RESULT_OK. Validation stops at
 * the first rule that fails, toasting that rule's message and focusing the field concerned.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.widget.EditTextWithDel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity {
	private Button titleText;
	private Button backButton;
	private EditTextWithDel nicknameEdit;
	private EditTextWithDel passwordEdit;
	private EditTextWithDel confirmPasswordEdit;
	private Button registerButton;
	private String mobile = "";
	private String checkCode = "";

	/** 初始化控件 */
	private void initViews() {
		// getStringExtra returns null for a missing extra, which replaces the "" default. The
		// caller RegisterCodeActivity always puts both extras.
		mobile = getIntent().getStringExtra("mobile");
		checkCode = getIntent().getStringExtra("checkCode");
		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleText.setText(R.string.register_register);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		nicknameEdit = (EditTextWithDel) findViewById(R.id.edit_nickname);
		passwordEdit = (EditTextWithDel) findViewById(R.id.edit_pwd);
		confirmPasswordEdit = (EditTextWithDel) findViewById(R.id.edit_confirm_pwd);
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
	}

	/** 验证：昵称、密码、确认密码 */
	private boolean validateInput(String nickname, String pwd, String confirmPwd) {
		// Rules run in a fixed order: nickname empty, nickname format, password empty, space,
		// Chinese characters, password format, then the same four for the confirmation, and
		// equality last. The keyboard is hidden only when every rule passes.
		boolean result = false;
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showToast(this, R.string.register_nickname_hint);
			nicknameEdit.requestFocus();
		} else if (StringUtils.isInvalidNickname(this, nickname)) {
			ToastUtil.showToast(this, R.string.register_nickname_error);
			nicknameEdit.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, R.string.register_pwd_hint);
			passwordEdit.requestFocus();
		} else if (pwd.contains(" ")) {
			ToastUtil.showToast(this, R.string.pwd_format_space);
			passwordEdit.requestFocus();
		} else if (StringUtils.containsChinese(pwd)) {
			ToastUtil.showToast(this, R.string.pwd_format_china);
			passwordEdit.requestFocus();
		} else if (!StringUtils.isValidPassword(pwd)) {
			ToastUtil.showToast(this, R.string.pwd_format_error);
			passwordEdit.requestFocus();
		} else if (TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.showToast(this, R.string.new_confirm_pwd_hint);
			confirmPasswordEdit.requestFocus();
		} else if (confirmPwd.contains(" ")) {
			ToastUtil.showToast(this, R.string.confirm_pwd_format_space);
			confirmPasswordEdit.requestFocus();
		} else if (StringUtils.containsChinese(confirmPwd)) {
			ToastUtil.showToast(this, R.string.confirm_pwd_format_china);
			confirmPasswordEdit.requestFocus();
		} else if (!StringUtils.isValidPassword(confirmPwd)) {
			ToastUtil.showToast(this, R.string.confirm_pwd_format_error);
			confirmPasswordEdit.requestFocus();
		} else if (!pwd.equals(confirmPwd)) {
			ToastUtil.showToast(this, R.string.pwd_not_equal);
			confirmPasswordEdit.requestFocus();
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
		// The reply id is not checked because this screen sends only one request. Code 0 with
		// unparsable data toasts a failure, code 1 toasts the server's message, and other codes
		// only dismiss the loading indicator.
		if (code == 0) {
			User regUser = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), User.class);
			if (regUser != null) {
				// 帐号注册友盟统计
				MobclickAgent.onEvent(this, "HSD_register");
				// 注册成功
				ToastUtil.showToast(this, R.string.register_success);
				// 加密保存帐号信息
				String password = EncryptUtils.encrypt(passwordEdit.getText().toString().trim());
				// The password is read again from the field and trimmed the same way as when it
				// was sent, so it matches the registered value before encryption.
				UserUtils.saveUser(regUser, password);
				// RegisterCodeActivity waits for this with request code 1 and closes itself on
				// RESULT_OK. No data Intent is attached.
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.showToast(this, R.string.register_fail);
			}
		} else if (code == 1) {
			// 显示返回信息
			ToastUtil.showToast(this, msg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			finish();
			break;
		case R.id.btn_register: // 注册按钮
			String nickname = nicknameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (validateInput(nickname, password, confirmPassword)) {
				ToastUtil.showLoading(this);
				// The trimmed plain password is sent together with the mobile number and check
				// code taken from the Intent.
				ServerApi.register(RegisterActivity.class.getSimpleName(), mobile, password, nickname, checkCode, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register);
		// 初始化控件
		initViews();
	}
}
