/*
 * Last step of password recovery: takes the phone number from the "mobile" intent extra, checks
 * the new password and its confirmation, and sends the reset request. The reply comes back through
 * dealData. On success the screen returns RESULT_OK and finishes, and FindPwdCodeActivity then
 * finishes as well.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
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

public class FindPwdActivity extends BaseActivity {

	private Button titleText;
	private Button backButton;

	/**
	 * The "" default is overwritten in initViews by the "mobile" extra, which is null if the extra
	 * is absent.
	 */
	private String mobile = "";
	private EditTextWithDel newPwdEdit;
	private EditTextWithDel confirmPwdEdit;
	private Button submitButton;

	private void initViews() {
		mobile = getIntent().getStringExtra("mobile");

		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(
				R.id.common_text_title);
		titleText.setText(R.string.forget_pwd_title);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		newPwdEdit = (EditTextWithDel) findViewById(R.id.edit_new_pwd);
		confirmPwdEdit = (EditTextWithDel) findViewById(R.id.edit_new_confirm_pwd);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, which shows its toast,
	 * focuses the field at fault and returns false; the keyboard is hidden only when every check
	 * passes. Because onClick trims both values, the space checks catch only inner spaces. For
	 * example, "ab cd" fails the space rule for the new password.
	 */
	private boolean validatePasswords(String pwd1, String pwd2) {
		boolean passed = false;

		if (TextUtils.isEmpty(pwd1)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.new_pwd_hint);
			newPwdEdit.requestFocus();
		} else if (pwd1.contains(" ")) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.new_pwd_format_space);
			newPwdEdit.requestFocus();
		} else if (StringUtils.containsChinese(pwd1)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.new_pwd_format_china);
			newPwdEdit.requestFocus();
		} else if (!StringUtils.isValidPassword(pwd1)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.new_pwd_format_error);
			newPwdEdit.requestFocus();
		} else if (TextUtils.isEmpty(pwd2)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.new_confirm_pwd_hint);
			confirmPwdEdit.requestFocus();
		} else if (pwd2.contains(" ")) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.confirm_pwd_format_space);
			confirmPwdEdit.requestFocus();
		} else if (StringUtils.containsChinese(pwd2)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.confirm_pwd_format_china);
			confirmPwdEdit.requestFocus();
		} else if (!StringUtils.isValidPassword(pwd2)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.confirm_pwd_format_error);
			confirmPwdEdit.requestFocus();
		} else if (!pwd1.equals(pwd2)) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.pwd_not_equal);
			confirmPwdEdit.requestFocus();
		} else {
			passed = true;
			KeyboardUtils.hideKeyboard(FindPwdActivity.this);
		}

		return passed;
	}

	@Override
	public void dealData(String tag, int responseCode, String errMsg,
			JSONObject jObject) {
		super.dealData(tag, responseCode, errMsg, jObject);
		// The progress dialog opened in onClick is dismissed for every reply.
		ToastUtil.dismissProgress();
		// Code 0 means success and 1 shows the server message; any other code only dismisses the
		// progress dialog.
		if (responseCode == 0) {
			ToastUtil.showToast(FindPwdActivity.this,
					R.string.reset_pwd_success);
			// RESULT_OK is what makes FindPwdCodeActivity close too when this screen returns for
			// its request code 1.
			setResult(RESULT_OK);
			finish();
		} else if (responseCode == 1) {
			ToastUtil.showToast(FindPwdActivity.this, errMsg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_submit:
			String pwd1 = newPwdEdit.getText().toString().trim();
			String pwd2 = confirmPwdEdit.getText().toString().trim();

			if (validatePasswords(pwd1, pwd2)) {
				ToastUtil.showProgress(FindPwdActivity.this);
				// The new password is sent as the trimmed text from the first field; the
				// confirmation is used only for validation.
				ServerApi.resetPassword(
						FindPwdActivity.class.getSimpleName(),
						mobile, pwd1,
						this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_findpwd);
		initViews();
	}

}
