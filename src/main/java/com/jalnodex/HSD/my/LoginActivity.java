/*
 * Password login screen: checks the phone number and password, sends them with ServerApi.login,
 * and handles the reply in dealData. A successful reply is parsed into a User, saved with an
 * encrypted copy of the password, and the screen returns RESULT_OK. Registration (request code 1)
 * and SMS shortcut login (request code 2) are started for a result, and RESULT_OK from either also
 * ends this screen with RESULT_OK. Forgot-password is started without a result.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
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

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditTextWithDel usernameEdit;
	private EditTextWithDel passwordEdit;

	private Button titleText;
	private Button backButton;
	private Button registerButton;

	private Button loginButton;
	private Button forgetPwdButton;
	private Button shortcutLoginButton;

	private void initViews() {
		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(
				R.id.common_text_title);
		titleText.setText(R.string.login_login);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		// The title bar's right button opens registration.
		registerButton = (Button) findViewById(R.id.btn_right);
		registerButton.setOnClickListener(this);

		usernameEdit = (EditTextWithDel) findViewById(R.id.edit_username);
		passwordEdit = (EditTextWithDel) findViewById(R.id.edit_password);

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		forgetPwdButton = (Button) findViewById(R.id.btn_forget_pwd);
		forgetPwdButton.setOnClickListener(this);
		shortcutLoginButton = (Button) findViewById(R.id.btn_login_shortcut);
		shortcutLoginButton.setOnClickListener(this);
	}

	/**
	 * Checks an empty number, then the number format, then an empty password, stopping at the
	 * first failure; the password gets no format check here.
	 */
	private boolean validateInput(String mobile, String passWord) {
		boolean isValid = false;
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(LoginActivity.this,
					R.string.login_username_empty);
			usernameEdit.requestFocus();
		} else if (!StringUtils.isMobile(mobile)) {
			ToastUtil.showToast(LoginActivity.this,
					R.string.login_username_error);
			usernameEdit.requestFocus();
		} else if (TextUtils.isEmpty(passWord)) {
			ToastUtil.showToast(LoginActivity.this,
					R.string.register_pwd_hint);
			passwordEdit.requestFocus();
		} else {
			isValid = true;

			KeyboardUtils.hideKeyboard(LoginActivity.this);
		}
		return isValid;
	}

	@Override
	public void dealData(String tag, int responseCode, String errMsg,
			JSONObject jObject) {
		super.dealData(tag, responseCode, errMsg, jObject);
		ToastUtil.dismissProgress();
		if (responseCode == 0) {
			// On code 0 a null JSON object becomes ""; if parsing yields null, nothing further
			// happens and the screen stays open with the progress dialog dismissed.
			String resp = jObject == null ? "" : jObject.toString();
			User user = JsonParser.getInstance().fromJson(resp,
					User.class);
			if (user != null) {
				// The password is read again from the field when the reply arrives, trimmed and
				// encrypted before it is saved with the user.
				UserUtils.saveUser(user, EncryptUtils.encrypt(passwordEdit
						.getText().toString().trim()));

				setResult(RESULT_OK);
				finish();
			}
		} else if (responseCode == 1) {
			ToastUtil.showToast(LoginActivity.this, errMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册或通过快捷方式登录成功
		if (resultCode == RESULT_OK && (requestCode == 1
				|| requestCode == 2)) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			// Hides the soft keyboard before closing so it does not linger over the previous
			// screen.
			KeyboardUtils.hideKeyboard(LoginActivity.this);
			finish();
			break;

		case R.id.btn_right:
			startActivityForResult(new Intent(LoginActivity.this,
					RegisterCodeActivity.class), 1);
			break;

		case R.id.btn_login:
			String mobile = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();

			if (validateInput(mobile, password)) {
				ToastUtil.showProgress(LoginActivity.this);
				ServerApi.login(
						LoginActivity.class.getSimpleName(),
						mobile, password, this);
			}
			break;

		case R.id.btn_forget_pwd:
			// Started without a result, so a successful reset there does not close this screen.
			startActivity(new Intent(LoginActivity.this,
					FindPwdCodeActivity.class));
			break;

		case R.id.btn_login_shortcut:
			startActivityForResult(new Intent(LoginActivity.this,
					LoginShortcutActivity.class), 2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login);
		initViews();
	}

}
