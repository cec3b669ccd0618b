/*
 * One editor serves two fields, chosen by the "type" extra: "1" for the nickname and "2" for the
 * email. setupEditor sets the title, hint and input type and prefills the text from "content".
 * submitInput validates the text and sends the matching update. On code 0, dealData writes the new
 * value into the inherited user, saves it under "sp_data"/"user" and returns RESULT_OK, which
 * PersonCenterActivity uses to repaint from that cache. Any other type leaves the title unset and
 * makes submitting do nothing.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

/**
 * 修改Activity
 * 
 */
public class UpdateEditActivity extends BaseActivity {
	private Button titleText;
	private Button backButton; // 返回按钮
	private EditTextWithDel contentEdit;
	private Button submitButton; // 确定按钮
	private String type = ""; // 类型：1-昵称、2-邮箱
	private String content = ""; // 初始内容

	/** 初始化控件 */
	private void initViews() {
		// getStringExtra returns null if the extra is missing. The "1".equals(type) comparisons
		// below handle null without throwing.
		type = getIntent().getStringExtra("type");
		content = getIntent().getStringExtra("content");
		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		contentEdit = (EditTextWithDel) findViewById(R.id.edit_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	/** 验证输入并提交 */
	private void submitInput(String text) {
		if ("1".equals(type)) {
			if (TextUtils.isEmpty(text)) {
				// 验证：昵称为空
				ToastUtil.showToast(this, R.string.register_nickname_hint);
				contentEdit.requestFocus();
			} else if (StringUtils.isInvalidNickname(this, text)) {
				// 验证：昵称格式
				ToastUtil.showToast(this, R.string.register_nickname_error);
				contentEdit.requestFocus();
			} else {
				// 修改昵称
				ToastUtil.showLoading(this);
				// The nickname arrives already trimmed from onClick.
				ServerApi.updateNickname(UpdateEditActivity.class.getSimpleName(), user.getUserId(), text, this);
			}
		} else if ("2".equals(type)) {
			if (TextUtils.isEmpty(text)) {
				// 验证：邮箱为空
				ToastUtil.showToast(this, R.string.email_hint);
				contentEdit.requestFocus();
			} else if (!StringUtils.isEmail(text)) {
				// 验证：邮箱验证
				ToastUtil.showToast(this, R.string.email_error);
				contentEdit.requestFocus();
			} else {
				// 修改邮箱
				ToastUtil.showLoading(this);
				ServerApi.updateEmail(UpdateEditActivity.class.getSimpleName(), user.getUserId(), text, this);
			}
		}
	}

	/** 设置修改内容 */
	private void setupEditor() {
		if ("1".equals(type)) {
			titleText.setText(R.string.update_nickname);
			contentEdit.setHint(R.string.nickname_hint);
			contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			// Null or empty content prefills an empty field.
			contentEdit.setText(TextUtils.isEmpty(content) ? "" : content);
			// Limits the nickname to 30 characters while typing. The email field gets no length
			// filter.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		} else if ("2".equals(type)) {
			titleText.setText(R.string.update_email);
			contentEdit.setHint(R.string.email_hint);
			contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			contentEdit.setText(TextUtils.isEmpty(content) ? "" : content);
		}
	}

	@Override
	public void dealData(String id, int code, String msg, JSONObject data) {
		super.dealData(id, code, msg, data);
		ToastUtil.dismissLoading();
		// Code 1 shows the server's message. Other non-zero codes only dismiss the loading
		// indicator.
		if (code == 0) {
			if ("1".equals(type)) {
				// 昵称修改成功
				ToastUtil.showToast(this, R.string.common_submit_success);
				// Reads the field again at reply time and trims it the same way as the submitted
				// text.
				user.setNickName(contentEdit.getText().toString().trim());
				// Saving here lets PersonCenterActivity's refreshUserInfo pick up the new nickname
				// when it gets RESULT_OK.
				SharedPrefs.putObject(this, "sp_data", "user", user);
				// 返回
				setResult(RESULT_OK);
				finish();
			} else if ("2".equals(type)) {
				// 邮箱修改成功
				ToastUtil.showToast(this, R.string.common_submit_success);
				user.setEmail(contentEdit.getText().toString().trim());
				// Same cache write for the email, for the same reason.
				SharedPrefs.putObject(this, "sp_data", "user", user);
				// 返回
				setResult(RESULT_OK);
				finish();
			}
		} else if (code == 1) {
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
		case R.id.btn_submit: // 确定按钮
			// Trimmed before validation, so leading and trailing spaces are never checked or sent.
			submitInput(contentEdit.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_update_edit);
		// 初始化控件
		initViews();
		// 初始化设置
		setupEditor();
	}
}
