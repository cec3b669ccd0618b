/*
 * Shows the signed-in user's masked mobile number, nickname and email, first from the User cached
 * under "sp_data"/"user" and then from the server. onCreate wires the views, paints the cached
 * values and, if a user id is present, asks the server for fresh data with request id "1".
 * dealData merges that reply through UserUtils.updateUser and repaints. The mobile, nickname and
 * email rows open editors for result with request codes 1, 2 and 3, and an OK result repaints from
 * the cache those editors write. A reply with id "2" stores null as the cached user and closes the
 * screen.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.UserUtils;

import org.json.JSONObject;

/**
 * 个人中心Activity
 *
 */
public class PersonCenterActivity extends BaseActivity {
	private Button titleText;
	private Button backButton; // 返回按钮
	private RelativeLayout mobileLayout; // 手机号码
	private TextView mobileText;
	private RelativeLayout nicknameLayout; // 昵称
	private TextView nicknameText;
	private RelativeLayout emailLayout; // 邮箱
	private TextView emailText;
	private Button updatePwdButton; // 修改密码
	private Button exitLoginButton; // 安全退出

	private void initViews() {
		titleText = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleText.setText(R.string.person_center);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		mobileLayout = (RelativeLayout) findViewById(R.id.rl_mobile);
		mobileLayout.setOnClickListener(this);
		mobileText = (TextView) findViewById(R.id.text_mobile);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
		nicknameLayout.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.text_nickname);
		emailLayout = (RelativeLayout) findViewById(R.id.rl_email);
		emailLayout.setOnClickListener(this);
		emailText = (TextView) findViewById(R.id.text_email);
		updatePwdButton = (Button) findViewById(R.id.btn_update_pwd);
		updatePwdButton.setOnClickListener(this);
		exitLoginButton = (Button) findViewById(R.id.btn_exit_login);
		exitLoginButton.setOnClickListener(this);
	}

	/** 更新用户信息（手机号码、昵称、邮箱） */
	private void refreshUserInfo() {
		// Reads the cache on every call instead of trusting the field, so it sees values written
		// by the editor screens or by UserUtils.updateUser. It also reassigns user, so later
		// clicks work on this fresh copy.
		user = (User) SharedPrefs.getObject(this, "sp_data", "user");
		// A value is shown only if the user exists and both its id and that value are non-empty;
		// otherwise the row is blanked. The mobile number is passed through StringUtils.maskMobile
		// before display.
		mobileText.setText(user != null && !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getMobile()) ? StringUtils.maskMobile(user.getMobile()) : "");
		nicknameText.setText(user != null && !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : "");
		emailText.setText(user != null && !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getEmail()) ? user.getEmail() : "");
	}

	/** 更新用户信息（服务器） */
	private void loadUserInfo() {
		// Without a user id no request is sent and no loading indicator appears, so a logged-out
		// screen just keeps its blank rows.
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			ToastUtil.showLoading(this);
			ServerApi.getUserInfo("1", PersonCenterActivity.class.getSimpleName(), user.getUserId(), this);
		}
	}

	@Override
	public void dealData(String id, int code, String msg, JSONObject data) {
		super.dealData(id, code, msg, data);
		// Dismissed for every reply id, including "2", which this class never starts with
		// showLoading.
		ToastUtil.dismissLoading();
		if (id.equals("1")) {
			// A null data object becomes an empty string so the parser always gets non-null input.
			// If parsing gives null, the cache and screen are left as they were.
			User modUser = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), User.class);
			if (modUser != null) {
				// Must run before refreshUserInfo, because the refresh reads the user back from
				// the cache rather than using modUser.
				UserUtils.updateUser(modUser);
				refreshUserInfo();
			}
		} else if (id.equals("2")) {
			// Code 0 and code 1 only choose the toast; any other code shows none. In every case
			// the cached user is cleared and the screen closes, so logout completes locally even
			// when the server reports failure.
			if (code == 0) {
				ToastUtil.showToast(this, R.string.exit_login_success);
			} else if (code == 1) {
				ToastUtil.showToast(this, R.string.exit_login_fail);
			}
			SharedPrefs.putObject(this, "sp_data", "user", null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are the ones used in onClick. A cancelled editor leaves the display
		// untouched.
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2 || requestCode == 3)) {
			refreshUserInfo();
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
		case R.id.rl_mobile: // 修改手机号码
			startActivityForResult(new Intent(this, UpdateMobileActivity.class), 1);
			break;
		case R.id.rl_nickname: // 修改昵称
			Intent updateNickname = new Intent(this, UpdateEditActivity.class);
			updateNickname.putExtra("type", "1");
			// Type "1" puts UpdateEditActivity in nickname mode and the current nickname prefills
			// its field. This needs user to be non-null at click time.
			updateNickname.putExtra("content", user.getNickName());
			startActivityForResult(updateNickname, 2);
			break;
		case R.id.rl_email: // 修改邮箱
			Intent updateEmail = new Intent(this, UpdateEditActivity.class);
			// Type "2" selects email mode, prefilled with the current email.
			updateEmail.putExtra("type", "2");
			updateEmail.putExtra("content", user.getEmail());
			startActivityForResult(updateEmail, 3);
			break;
		case R.id.btn_update_pwd: // 修改密码
			// Started without a result because nothing on this screen shows the password.
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.btn_exit_login: // 退出登陆
			DialogUtils.showConfirm(this, getString(R.string.dialog_title), getString(R.string.exit_login_msg), new PersonCenterDialogCancelListener(this), new PersonCenterLogoutListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_person_center);
		// 初始化控件
		initViews();
		// 更新个人信息
		refreshUserInfo();
		// Must follow refreshUserInfo, since it tests the user field that refreshUserInfo has just
		// assigned.
		loadUserInfo();
	}
}
