/*
 * Logs the user in with an SMS check code instead of a password. Get-code validates the phone
 * number and requests a code under tag "1"; a successful send starts a countdown runnable on
 * handler, which onDestroy removes. Login validates the number and code and calls
 * loginWithCheckCode, and the reply arrives in dealData under tag "0018". A user with a non-empty
 * id is saved and the screen returns RESULT_OK, which LoginActivity treats as a finished login for
 * its request code 2. The protocol text is a tappable span.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

public class LoginShortcutActivity extends BaseActivity {

	private Button titleText;
	private Button backButton;

	private EditTextWithDel usernameEdit;
	private EditTextWithDel checkCodeEdit;
	private TextView protocolText;
	Button getCodeButton;
	private Button loginButton;

	Handler handler;
	private Runnable countdownTask;
	/**
	 * countdownSeconds starts at 60 and is never reset in this class.
	 */
	int countdownSeconds = 60;

	private void initViews() {
		handler = new Handler();

		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(
				R.id.common_text_title);
		titleText.setText(R.string.login_shortcut);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		getCodeButton = (Button) findViewById(R.id.btn_get_check_code);
		getCodeButton.setOnClickListener(this);

		usernameEdit = (EditTextWithDel) findViewById(R.id.edit_username);
		usernameEdit.addTextChangedListener(new LoginCodeTextWatcher(this));
		checkCodeEdit = (EditTextWithDel) findViewById(R.id.edit_check_code);

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		protocolText = (TextView) findViewById(R.id.text_register_protocol);
		// The span covers the whole protocol string, from 0 to its length, and the string resource
		// is fetched twice to get that length.
		SpannableString spannableString = new SpannableString(
				getString(R.string.shortcut_register_protocol));
		spannableString.setSpan(new ProtocolClickSpan(this), 0,
				getString(R.string.shortcut_register_protocol).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append keeps whatever text the view already holds and adds the tappable protocol after
		// it.
		protocolText.append(spannableString);
		// LinkMovementMethod is what delivers taps to the span; without it the span would not
		// respond.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private boolean validateUsername(String mobile) {
		boolean isValid = false;
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(LoginShortcutActivity.this,
					R.string.login_username_empty);
			usernameEdit.requestFocus();
		} else if (!StringUtils.isMobile(mobile)) {
			ToastUtil.showToast(LoginShortcutActivity.this,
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
		countdownTask = new LoginCodeCountdown(this);
		handler.post(countdownTask);
	}

	private boolean validateCheckCode(String checkCode) {
		boolean isValid = false;
		if (TextUtils.isEmpty(checkCode)) {
			ToastUtil.showToast(LoginShortcutActivity.this,
					R.string.shortcut_check_code_hint);
			checkCodeEdit.requestFocus();
		} else {
			isValid = true;

			KeyboardUtils.hideKeyboard(LoginShortcutActivity.this);
		}
		return isValid;
	}

	@Override
	public void dealData(String tag, int responseCode, String errMsg,
			JSONObject jObject) {
		super.dealData(tag, responseCode, errMsg, jObject);
		ToastUtil.dismissProgress();
		if (tag.equals("1")) {// 获取短信验证码
			// Re-enabled on every tag "1" reply, whatever its result.
			getCodeButton.setEnabled(true);
			if (responseCode == 0) {
				ToastUtil.showToast(LoginShortcutActivity.this,
						R.string.common_send_success);
				startCountdown();
			} else if (1 == responseCode) {
				ToastUtil.showToast(LoginShortcutActivity.this,
						R.string.common_send_fail);
			}
		} else if (tag.equals("0018")) {
			if (responseCode == 0) {
				String resp = jObject == null ? "" : jObject.toString();
				User user = ServerApi.fromJson(resp,
						User.class);
				// A parsed user with an empty id is treated as a failure and shows errMsg, even
				// though the code was 0.
				if (user != null && !TextUtils.isEmpty(user.getUserId())) {
					// Saved without a password, unlike the password login in LoginActivity.
					UserUtils.saveUser(user);

					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.showToast(LoginShortcutActivity.this, errMsg);
				}
			} else if (1 == responseCode) {
				ToastUtil.showToast(LoginShortcutActivity.this, errMsg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			KeyboardUtils.hideKeyboard(LoginShortcutActivity.this);
			finish();
			break;

		case R.id.btn_get_check_code:
			String mobile = usernameEdit.getText().toString().trim();
			if (validateUsername(mobile)) {
				ToastUtil.showProgress(LoginShortcutActivity.this);
				ServerApi
						.sendCheckCode("1",
								LoginShortcutActivity.class.getSimpleName(), 1,
								mobile, this);
			}
			break;

		case R.id.btn_login:
			String loginMobile = usernameEdit.getText().toString().trim();
			String checkCode = checkCodeEdit.getText().toString().trim();
			// The && short-circuits, so the code is checked only after the number passes, giving
			// at most one toast.
			if (validateUsername(loginMobile) && validateCheckCode(checkCode)) {
				ToastUtil.showProgress(LoginShortcutActivity.this);
				ServerApi.loginWithCheckCode(
						loginMobile, checkCode, this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login_shortcut);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Removes a pending countdown tick so it does not run after the activity is destroyed.
		if (handler != null && countdownTask != null) {
			handler.removeCallbacks(countdownTask);
		}
		super.onDestroy();
	}

}
