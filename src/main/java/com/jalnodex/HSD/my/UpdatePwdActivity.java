/*
 * Screen for changing the password. Submit checks the old, new and confirmation entries in order,
 * then sends the user's mobile, the old password and the confirmation. The reply reaches dealData:
 * on success it stores the encrypted new password in the user saved to SharedPrefs and closes the
 * screen; on failure it shows the server's message. Only the first rule that fails is reported,
 * and focus moves to that field.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.RequestApi;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

/**
 *	设置新密码
 */
public class UpdatePwdActivity extends BaseActivity {
	
	private Button titleButton;
	private Button backButton;
	private Button submitButton;
	
	private EditTextWithDel oldPwdInput;
	private EditTextWithDel newPwdInput;
	private EditTextWithDel confirmPwdInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_updatepwd);
		initViews();
	}
	
	private void initViews() {
		titleButton = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleButton.setText(R.string.update_pwd);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		oldPwdInput = (EditTextWithDel) findViewById(R.id.edit_old_pwd);
		newPwdInput = (EditTextWithDel) findViewById(R.id.edit_new_pwd);
		confirmPwdInput = (EditTextWithDel) findViewById(R.id.edit_new_confirm_pwd);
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
		case R.id.btn_submit:
			String oldPwd = oldPwdInput.getText().toString().trim();
			String newPwd = newPwdInput.getText().toString().trim();
			String confirmPwd = confirmPwdInput.getText().toString().trim();
			if(checkInputs(oldPwd, newPwd, confirmPwd)) {
				ToastUtil.showLoading(this);
				// confirmPwd is sent as the new password; checkInputs has already required it to
				// equal newPwd.
				RequestApi.updatePassword(UpdatePwdActivity.class.getSimpleName(), user.getMobile(), oldPwd, confirmPwd, this);
			}
			break;
		}
	}
	
	/**
	 * Each field goes through the same four checks in this order: empty, contains a space,
	 * contains Chinese characters, then StringUtils.isValidPassword. The new and confirm match is
	 * checked last. Example: with a valid old password, a new value of "abc 1" reports the space
	 * in the new field before the empty confirmation is noticed.
	 */
	private boolean checkInputs(String oldPwd, String newPwd, String confirmPwd) {
		if(TextUtils.isEmpty(oldPwd)) {
			ToastUtil.showToast(this, R.string.old_pwd_hint);
			oldPwdInput.requestFocus();
			return false;
		} else if(oldPwd.contains(" ")) {
			ToastUtil.showToast(this, R.string.old_pwd_format_space);
			oldPwdInput.requestFocus();
			return false;
		} else if(StringUtils.containsChinese(oldPwd)) {
			ToastUtil.showToast(this, R.string.old_pwd_format_china);
			oldPwdInput.requestFocus();
			return false;
		} else if(!StringUtils.isValidPassword(oldPwd)) {
			ToastUtil.showToast(this, R.string.old_pwd_format_error);
			oldPwdInput.requestFocus();
			return false;
		} else if(TextUtils.isEmpty(newPwd)) {
			ToastUtil.showToast(this, R.string.new_pwd_hint);
			newPwdInput.requestFocus();
			return false;
		} else if(newPwd.contains(" ")) {
			ToastUtil.showToast(this, R.string.new_pwd_format_space);
			newPwdInput.requestFocus();
			return false;
		} else if(StringUtils.containsChinese(newPwd)) {
			ToastUtil.showToast(this, R.string.new_pwd_format_china);
			newPwdInput.requestFocus();
			return false;
		} else if(!StringUtils.isValidPassword(newPwd)) {
			ToastUtil.showToast(this, R.string.new_pwd_format_error);
			newPwdInput.requestFocus();
			return false;
		} else if(TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.showToast(this, R.string.new_confirm_pwd_hint);
			confirmPwdInput.requestFocus();
			return false;
		} else if(confirmPwd.contains(" ")) {
			ToastUtil.showToast(this, R.string.confirm_pwd_format_space);
			confirmPwdInput.requestFocus();
			return false;
		} else if(StringUtils.containsChinese(confirmPwd)) {
			ToastUtil.showToast(this, R.string.confirm_pwd_format_china);
			confirmPwdInput.requestFocus();
			return false;
		} else if(!StringUtils.isValidPassword(confirmPwd)) {
			ToastUtil.showToast(this, R.string.confirm_pwd_format_error);
			confirmPwdInput.requestFocus();
			return false;
		} else if(!newPwd.equals(confirmPwd)) {
			ToastUtil.showToast(this, R.string.pwd_not_equal);
			confirmPwdInput.requestFocus();
			return false;
		} else {
			KeyboardUtils.hideKeyboard(this);
			return true;
		}
	}
	
	@Override
	public void dealData(String tag, int result, String message, JSONObject json) {
		super.dealData(tag, result, message, json);
		ToastUtil.dismissLoading();
		// dealData ignores the tag here and treats every reply as the password update. Result 0
		// saves the password, result 1 shows the server's message, and any other value only
		// dismisses the loading indicator.
		if(result == 0) {
			ToastUtil.showToast(this, R.string.common_update_success);
			// The new password is read from the field again, so it is the trimmed text at reply
			// time; it goes through EncryptUtils.encrypt before being saved.
			user.setPassword(EncryptUtils.encrypt(newPwdInput.getText().toString().trim()));
			SharedPrefs.putObject(this, "sp_data", "user", user);
			finish();
		} else if(result == 1) {
			ToastUtil.showToast(this, message);
		}
	}
}
