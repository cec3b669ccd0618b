/*
 * Covers the account screens: password and SMS-code login, registration, password reset, profile
 * display and edit, mobile and password change, and logout. Each step types into fields with
 * fill() and taps through submit(), which resets toasts, clicks and waits for the expected toast.
 * next() takes the started intent, checks its class and builds that screen, so screens are chained
 * the way the app opens them. The result of each flow is read back as the User saved under
 * "sp_data"/"user". register() and assertLogsIn() create an account and prove a mobile and
 * password log in, and each test uses its own new mobile.
 */
package com.jalnodex.HSD.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account screens, each tested through ServerApi to the replacement server and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so every screen built below talks to a running server.
        TestServer.start();
    }

    @Test
    public void passwordLoginFromMyShowsTheUserThere() throws Exception {
        // The controller is kept, not just the activity, so the test can pause and resume
        // MainActivity later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.user_menu).performClick();
        // Tapping the My header with no saved user starts LoginActivity.
        myView(main.get()).findViewById(R.id.ll_header).performClick();
        LoginActivity login = next(main.get(), LoginActivity.class);
        fill(login, R.id.edit_username, "13800138000", R.id.edit_password, "hsd123");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(login::isFinishing);

        // The login screen returns RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1001", saved().getUserId());
        // Only the encrypted password is saved, and it must equal encrypt of the typed one.
        assertEquals(EncryptUtils.encrypt("hsd123"), saved().getPassword());
        // The test expects My to show the saved nickname only after a pause and resume.
        main.pause().resume();
        assertEquals("测试用户", text(myView(main.get()), R.id.text_nickname));
    }

    @Test
    public void passwordLoginChecksItsInputAndShowsTheServersAnswers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: empty mobile, malformed mobile, empty password, then the
        // server's answer. Each fill clears exactly one failure.
        submit(login, R.id.btn_login, string(R.string.login_username_empty));
        fill(login, R.id.edit_username, "23800138000");
        // An 11-digit number starting with 2 is refused before any request.
        submit(login, R.id.btn_login, string(R.string.login_username_error));
        fill(login, R.id.edit_username, "13800138000");
        submit(login, R.id.btn_login, string(R.string.register_pwd_hint));
        fill(login, R.id.edit_password, "wrong1");
        // A wrong password gets the server's own message, shown as the toast text.
        submit(login, R.id.btn_login, "手机号或密码错误");
        // The next login request fails, and the screen shows the offline toast.
        TestServer.failNext("/api/user/login");
        fill(login, R.id.edit_password, "hsd123");
        submit(login, R.id.btn_login, string(R.string.network_offline));
        assertFalse(login.isFinishing());
        // None of the failed attempts left a user saved.
        assertNull(saved());
    }

    @Test
    public void smsCodeLoginCreatesTheAccountOfANewMobile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_shortcut).performClick();
        // The intent is peeked and kept, so that receiveResult can later answer this exact request
        // once next() has consumed it.
        Intent toShortcut = shadowOf(login).peekNextStartedActivity();
        LoginShortcutActivity shortcut = next(login, LoginShortcutActivity.class);
        fill(shortcut, R.id.edit_username, "13700000001");
        submit(shortcut, R.id.btn_get_check_code, string(R.string.common_send_success));
        // A successful send turns the button into a countdown starting at 60 and disables it.
        assertEquals(String.format(string(R.string.send_check_code_retry), 60), text(shortcut, R.id.btn_get_check_code));
        assertFalse(shortcut.findViewById(R.id.btn_get_check_code).isEnabled());
        // Idling the main looper 61 seconds, one past the countdown, brings back the plain label
        // and the enabled button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(string(R.string.send_check_code), text(shortcut, R.id.btn_get_check_code));
        assertTrue(shortcut.findViewById(R.id.btn_get_check_code).isEnabled());
        // TestServer.smsCode gives the code the server issued for this mobile.
        fill(shortcut, R.id.edit_check_code, TestServer.smsCode("13700000001"));
        shortcut.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(shortcut::isFinishing);

        assertEquals("13700000001", saved().getMobile());
        // A new mobile gets a newly created, non-empty userId.
        assertFalse(saved().getUserId().isEmpty());
        // RESULT_OK from the shortcut screen makes the login screen finish as well.
        shadowOf(login).receiveResult(toShortcut, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeLoginRefusesAMissingOrWrongCode() throws Exception {
        LoginShortcutActivity shortcut = Robolectric.buildActivity(LoginShortcutActivity.class).setup().get();
        // Ten digits are refused as malformed.
        fill(shortcut, R.id.edit_username, "1370000000");
        submit(shortcut, R.id.btn_get_check_code, string(R.string.login_username_error));
        fill(shortcut, R.id.edit_username, "13700000002");
        // Logging in without a code is refused before the server is asked.
        submit(shortcut, R.id.btn_login, string(R.string.shortcut_check_code_hint));
        TestServer.failNext("/api/sms/send");
        submit(shortcut, R.id.btn_get_check_code, string(R.string.network_offline));
        // A failed send starts no countdown, so the button stays enabled and the next send can go
        // straight away.
        assertTrue(shortcut.findViewById(R.id.btn_get_check_code).isEnabled());
        submit(shortcut, R.id.btn_get_check_code, string(R.string.common_send_success));
        // wrong() gives a six-digit code that always differs from the issued one.
        fill(shortcut, R.id.edit_check_code, wrong(TestServer.smsCode("13700000002")));
        submit(shortcut, R.id.btn_login, "验证码错误或已过期");
        assertNull(saved());
    }

    @Test
    public void registerCreatesTheUserAndSavesIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_right).performClick();
        RegisterCodeActivity codeScreen = next(login, RegisterCodeActivity.class);
        fill(codeScreen, R.id.edit_username, "13800138000");
        // A mobile that already has an account cannot receive a registration code.
        submit(codeScreen, R.id.btn_get_check_code, string(R.string.mobile_exist));
        fill(codeScreen, R.id.edit_username, "13700000003");
        submit(codeScreen, R.id.btn_get_check_code, string(R.string.common_send_success));
        submit(codeScreen, R.id.btn_check_code, string(R.string.check_code_hint));
        fill(codeScreen, R.id.edit_check_code, wrong(TestServer.smsCode("13700000003")));
        // With a code typed but the protocol unchecked, the protocol toast comes first. The server
        // is not asked until the box is checked.
        submit(codeScreen, R.id.btn_check_code, string(R.string.register_protocol_empty));
        ((CheckBox) codeScreen.findViewById(R.id.cb_register_protocol)).setChecked(true);
        submit(codeScreen, R.id.btn_check_code, "验证码错误或已过期");
        fill(codeScreen, R.id.edit_check_code, TestServer.smsCode("13700000003"));
        codeScreen.findViewById(R.id.btn_check_code).performClick();
        // The next screen starts only after the server confirms the code, so the test waits for
        // the intent to be queued.
        TestServer.waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        Intent toRegister = shadowOf(codeScreen).peekNextStartedActivity();
        RegisterActivity register = next(codeScreen, RegisterActivity.class);
        fill(register, R.id.edit_nickname, "新用户", R.id.edit_pwd, "abc123", R.id.edit_confirm_pwd, "abc123");
        // The register screen finishes after its success toast, and the user is saved with
        // nickname, mobile and the encrypted password.
        submit(register, R.id.btn_register, string(R.string.register_success));
        TestServer.waitFor(register::isFinishing);

        assertEquals("13700000003", saved().getMobile());
        assertEquals("新用户", saved().getNickName());
        assertEquals(EncryptUtils.encrypt("abc123"), saved().getPassword());
        // RESULT_OK from the register screen closes the code screen too.
        shadowOf(codeScreen).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertTrue(codeScreen.isFinishing());
        assertLogsIn("13700000003", "abc123");
    }

    @Test
    public void registerChecksNicknameAndPasswords() throws Exception {
        // "000000" is the code sent with the extras, but no code was ever sent to this mobile, so
        // the server refuses it (see the note before the final fill).
        Intent extras = new Intent().putExtra("mobile", "13700000004").putExtra("checkCode", "000000");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        submit(register, R.id.btn_register, string(R.string.register_nickname_hint));
        // A nickname with a space is refused.
        fill(register, R.id.edit_nickname, "a b");
        submit(register, R.id.btn_register, string(R.string.register_nickname_error));
        fill(register, R.id.edit_nickname, "新用户");
        // The shared password checks leave "abc123" in edit_pwd and a mismatching confirm. The
        // confirm is then fixed so that only the server can refuse.
        checkPasswords(register, R.id.btn_register, R.id.edit_pwd, R.id.edit_confirm_pwd, R.string.register_pwd_hint,
                R.string.pwd_format_space, R.string.pwd_format_china, R.string.pwd_format_error);
        // no code was sent to this mobile
        fill(register, R.id.edit_confirm_pwd, "abc123");
        submit(register, R.id.btn_register, "验证码错误或已过期");
        assertNull(saved());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        // The account is created first, so the reset flow has a known mobile.
        register("13700000005", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_pwd).performClick();
        FindPwdCodeActivity codeScreen = next(login, FindPwdCodeActivity.class);
        fill(codeScreen, R.id.edit_username, "13700000006");
        // Resetting an unregistered mobile is refused before a code is sent.
        submit(codeScreen, R.id.btn_get_check_code, string(R.string.mobile_no_exist));
        fill(codeScreen, R.id.edit_username, "13700000005");
        submit(codeScreen, R.id.btn_get_check_code, string(R.string.common_send_success));
        fill(codeScreen, R.id.edit_check_code, wrong(TestServer.smsCode("13700000005")));
        submit(codeScreen, R.id.btn_check_code, "验证码错误或已过期");
        fill(codeScreen, R.id.edit_check_code, TestServer.smsCode("13700000005"));
        codeScreen.findViewById(R.id.btn_check_code).performClick();
        TestServer.waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        Intent toReset = shadowOf(codeScreen).peekNextStartedActivity();
        FindPwdActivity reset = next(codeScreen, FindPwdActivity.class);
        fill(reset, R.id.edit_new_pwd, "xyz789", R.id.edit_new_confirm_pwd, "xyz789");
        submit(reset, R.id.btn_submit, string(R.string.reset_pwd_success));
        // The reset screen is already finishing when its success toast shows.
        assertTrue(reset.isFinishing());
        shadowOf(codeScreen).receiveResult(toReset, Activity.RESULT_OK, null);
        assertTrue(codeScreen.isFinishing());

        // The old password is not checked here, only that the new one logs in.
        assertLogsIn("13700000005", "xyz789");
    }

    @Test
    public void passwordResetChecksThePasswordsAndNeedsAVerifiedMobile() throws Exception {
        // The mobile arrives without any verified code. After the local checks pass, the server
        // answers with its own message.
        Intent extras = new Intent().putExtra("mobile", "13700000011");
        FindPwdActivity reset = Robolectric.buildActivity(FindPwdActivity.class, extras).setup().get();
        checkPasswords(reset, R.id.btn_submit, R.id.edit_new_pwd, R.id.edit_new_confirm_pwd, R.string.new_pwd_hint,
                R.string.new_pwd_format_space, R.string.new_pwd_format_china, R.string.new_pwd_format_error);
        fill(reset, R.id.edit_new_confirm_pwd, "abc123");
        submit(reset, R.id.btn_submit, "请先验证手机号");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void profileShowsTheServersUser() throws Exception {
        // Only userId is saved. The profile fills the rest from the server and saves it, which the
        // last assertion checks.
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"1001\"}", User.class), EncryptUtils.encrypt("hsd123"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.user_menu).performClick();
        myView(main.get()).findViewById(R.id.ll_header).performClick();
        PersonCenterActivity profile = next(main.get(), PersonCenterActivity.class);
        // The masked mobile, with the middle four digits hidden, shows that the server's answer
        // has arrived.
        TestServer.waitFor(() -> "138****8000".equals(text(profile, R.id.text_mobile)));

        assertEquals("测试用户", text(profile, R.id.text_nickname));
        assertEquals("tester@example.com", text(profile, R.id.text_email));
        assertEquals("13800138000", saved().getMobile());
    }

    @Test
    public void editedNicknameAndEmailAreSavedByTheServerAndShown() throws Exception {
        register("13700000007", "abc123");
        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // the profile's own answer, if it came after the edit, would save the old nickname again
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits until the profile's loading dialog closes before starting the edit.
        TestServer.waitFor(() -> !loading.isShowing());
        profile.findViewById(R.id.rl_nickname).performClick();
        Intent toEdit = shadowOf(profile).peekNextStartedActivity();
        UpdateEditActivity edit = next(profile, UpdateEditActivity.class);
        // The nickname edit opens prefilled with the current nickname.
        assertEquals("新用户", text(edit, R.id.edit_content));
        fill(edit, R.id.edit_content, "改名了");
        submit(edit, R.id.btn_submit, string(R.string.common_submit_success));
        assertTrue(edit.isFinishing());
        // RESULT_OK makes the profile show the new nickname.
        shadowOf(profile).receiveResult(toEdit, Activity.RESULT_OK, null);
        assertEquals("改名了", text(profile, R.id.text_nickname));

        profile.findViewById(R.id.rl_email).performClick();
        edit = next(profile, UpdateEditActivity.class);
        fill(edit, R.id.edit_content, "new@example.com");
        submit(edit, R.id.btn_submit, string(R.string.common_submit_success));

        User stale = saved();
        // Blanking the saved nickname and email means the next profile can only show the edits if
        // the server stored them.
        stale.setNickName("");
        stale.setEmail("");
        UserUtils.saveUser(stale);
        PersonCenterActivity again = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // The new profile refills both fields from the server's answer.
        TestServer.waitFor(() -> "改名了".equals(text(again, R.id.text_nickname)));
        assertEquals("new@example.com", text(again, R.id.text_email));
    }

    @Test
    public void editChecksNicknameAndEmail() throws Exception {
        // Type "1" edits the nickname and type "2" the email. Each is checked empty, then
        // malformed, before any request.
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"1001\"}", User.class), EncryptUtils.encrypt("hsd123"));
        UpdateEditActivity edit = Robolectric.buildActivity(UpdateEditActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        submit(edit, R.id.btn_submit, string(R.string.register_nickname_hint));
        fill(edit, R.id.edit_content, "a-b");
        submit(edit, R.id.btn_submit, string(R.string.register_nickname_error));
        // 31 characters are typed but 30 are kept, so the field caps the length before any check.
        fill(edit, R.id.edit_content, "1234567890123456789012345678901");
        assertEquals(30, text(edit, R.id.edit_content).length());

        edit = Robolectric.buildActivity(UpdateEditActivity.class, new Intent().putExtra("type", "2")).setup().get();
        submit(edit, R.id.btn_submit, string(R.string.email_hint));
        fill(edit, R.id.edit_content, "tester.example.com");
        submit(edit, R.id.btn_submit, string(R.string.email_error));
        // After both local checks pass, a failed request shows the offline toast and the screen
        // stays open.
        TestServer.failNext("/api/user/update-email");
        fill(edit, R.id.edit_content, "tester@example.com");
        submit(edit, R.id.btn_submit, string(R.string.network_offline));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changedMobileIsCheckedCodedAndFollowedByTheSavedUser() throws Exception {
        register("13700000008", "abc123");
        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        profile.findViewById(R.id.rl_mobile).performClick();
        Intent toMobile = shadowOf(profile).peekNextStartedActivity();
        UpdateMobileActivity mobile = next(profile, UpdateMobileActivity.class);
        fill(mobile, R.id.edit_username, "13800138000");
        // A mobile already registered cannot be changed to.
        submit(mobile, R.id.btn_get_check_code, string(R.string.mobile_exist));
        fill(mobile, R.id.edit_username, "13700000009");
        submit(mobile, R.id.btn_get_check_code, string(R.string.common_send_success));
        fill(mobile, R.id.edit_check_code, wrong(TestServer.smsCode("13700000009")));
        submit(mobile, R.id.btn_submit, "验证码错误或已过期");
        fill(mobile, R.id.edit_check_code, TestServer.smsCode("13700000009"));
        mobile.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the server accepts the code.
        TestServer.waitFor(mobile::isFinishing);

        assertEquals("13700000009", saved().getMobile());
        shadowOf(profile).receiveResult(toMobile, Activity.RESULT_OK, null);
        // After RESULT_OK the profile shows the new mobile, masked.
        assertEquals("137****0009", text(profile, R.id.text_mobile));
        // The account keeps its password under the new mobile.
        assertLogsIn("13700000009", "abc123");
    }

    @Test
    public void changedPasswordNeedsTheOldOneAndThenLogsIn() throws Exception {
        register("13700000010", "abc123");
        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        profile.findViewById(R.id.btn_update_pwd).performClick();
        UpdatePwdActivity update = next(profile, UpdatePwdActivity.class);
        // All three fields are valid, so only the server can refuse. It rejects the wrong old
        // password with its own message.
        fill(update, R.id.edit_old_pwd, "abc124", R.id.edit_new_pwd, "new456", R.id.edit_new_confirm_pwd, "new456");
        submit(update, R.id.btn_submit, "原密码错误");
        fill(update, R.id.edit_old_pwd, "abc123");
        submit(update, R.id.btn_submit, string(R.string.common_update_success));
        assertTrue(update.isFinishing());
        // A successful change also updates the saved encrypted password.
        assertEquals(EncryptUtils.encrypt("new456"), saved().getPassword());

        assertLogsIn("13700000010", "new456");
    }

    @Test
    public void changePasswordChecksAllThreeFields() throws Exception {
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"1001\",\"mobile\":\"13800138000\"}", User.class),
                EncryptUtils.encrypt("hsd123"));
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // The old password goes through the same checks in the same order as the new one: empty,
        // space, Chinese characters, format. Here three characters fail the format check.
        submit(update, R.id.btn_submit, string(R.string.old_pwd_hint));
        fill(update, R.id.edit_old_pwd, "hsd 12");
        submit(update, R.id.btn_submit, string(R.string.old_pwd_format_space));
        fill(update, R.id.edit_old_pwd, "hsd密码12");
        submit(update, R.id.btn_submit, string(R.string.old_pwd_format_china));
        fill(update, R.id.edit_old_pwd, "hsd");
        submit(update, R.id.btn_submit, string(R.string.old_pwd_format_error));
        fill(update, R.id.edit_old_pwd, "hsd123");
        // The shared checks then run on the new and confirm fields. The screen is still open
        // afterwards.
        checkPasswords(update, R.id.btn_submit, R.id.edit_new_pwd, R.id.edit_new_confirm_pwd, R.string.new_pwd_hint,
                R.string.new_pwd_format_space, R.string.new_pwd_format_china, R.string.new_pwd_format_error);
        assertFalse(update.isFinishing());
    }

    @Test
    public void logoutTellsTheServerAndClearsTheUserFromMy() throws Exception {
        // The nickname is saved so My shows it before logout.
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"1001\",\"nickName\":\"测试用户\"}", User.class),
                EncryptUtils.encrypt("hsd123"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.user_menu).performClick();
        assertEquals("测试用户", text(myView(main.get()), R.id.text_nickname));
        myView(main.get()).findViewById(R.id.ll_header).performClick();
        PersonCenterActivity profile = next(main.get(), PersonCenterActivity.class);
        TestServer.waitFor(() -> "138****8000".equals(text(profile, R.id.text_mobile)));
        profile.findViewById(R.id.btn_exit_login).performClick();
        // Toasts are cleared after opening the confirm dialog, so the check at the end sees only
        // what the logout produced.
        ShadowToast.reset();
        // btn_right of the confirm dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(profile::isFinishing);

        assertTrue(ShadowToast.showedToast(string(R.string.exit_login_success)));
        assertNull(saved());
        // After a resume, My shows the not-logged-in text again.
        main.pause().resume();
        assertEquals(string(R.string.my_no_login), text(myView(main.get()), R.id.text_nickname));
    }

    @Test
    public void logoutClearsTheUserEvenWhenTheServerIsUnreachable() throws Exception {
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"1001\"}", User.class), EncryptUtils.encrypt("hsd123"));
        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        TestServer.waitFor(() -> "138****8000".equals(text(profile, R.id.text_mobile)));
        profile.findViewById(R.id.btn_exit_login).performClick();
        // Only the logout request fails. The profile request before it has already succeeded.
        TestServer.failNext("/api/user/logout");
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(profile::isFinishing);

        assertTrue(ShadowToast.showedToast(string(R.string.network_offline)));
        // Even with the offline toast, the saved user is cleared and the screen finishes.
        assertNull(saved());
    }

    /** Each password check of a screen, in its order; the first field then holds a valid password. */
    private static void checkPasswords(Activity screen, int button, int pwd, int confirm, int empty, int space,
                                       int chinese, int format) throws Exception {
        // Each fill clears one failure, so every toast proves the check before it passed. The
        // sequence runs: empty password, "abc 123" (space), "abc密码123" (Chinese characters), "abc"
        // (format), then the same three for confirm, then a one-character mismatch.
        submit(screen, button, string(empty));
        fill(screen, pwd, "abc 123");
        submit(screen, button, string(space));
        fill(screen, pwd, "abc密码123");
        submit(screen, button, string(chinese));
        fill(screen, pwd, "abc");
        submit(screen, button, string(format));
        fill(screen, pwd, "abc123");
        submit(screen, button, string(R.string.new_confirm_pwd_hint));
        fill(screen, confirm, "abc 123");
        submit(screen, button, string(R.string.confirm_pwd_format_space));
        fill(screen, confirm, "abc密码123");
        submit(screen, button, string(R.string.confirm_pwd_format_china));
        fill(screen, confirm, "abc");
        submit(screen, button, string(R.string.confirm_pwd_format_error));
        // The mismatch is left in place. Callers must set confirm to "abc123" before a successful
        // submit.
        fill(screen, confirm, "abc124");
        submit(screen, button, string(R.string.pwd_not_equal));
    }

    /** Registers a fresh mobile through the register screens and leaves the user saved. */
    private static void register(String mobile, String password) throws Exception {
        // A code must be sent first so the server holds one for this mobile. RegisterActivity is
        // then built directly with that code in its extras, skipping the code check screen.
        RegisterCodeActivity codeScreen = Robolectric.buildActivity(RegisterCodeActivity.class).setup().get();
        fill(codeScreen, R.id.edit_username, mobile);
        submit(codeScreen, R.id.btn_get_check_code, string(R.string.common_send_success));
        Intent extras = new Intent().putExtra("mobile", mobile).putExtra("checkCode", TestServer.smsCode(mobile));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        fill(register, R.id.edit_nickname, "新用户", R.id.edit_pwd, password, R.id.edit_confirm_pwd, password);
        register.findViewById(R.id.btn_register).performClick();
        // The user is saved when the register screen finishes.
        TestServer.waitFor(register::isFinishing);
    }

    /** The login screen logs this mobile in with this password. */
    private static void assertLogsIn(String mobile, String password) throws Exception {
        // The saved user is cleared so that the login below is the only thing that can save this
        // mobile.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "sp_data", "user", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.edit_username, mobile, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(login::isFinishing);
        assertEquals(mobile, saved().getMobile());
    }

    /** Clicks the button and waits for the toast it leads to. */
    private static void submit(Activity screen, int button, String toast) throws Exception {
        // Resetting first means a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // Waits until the expected text was shown by any toast, not only the latest. A later toast
        // therefore does not hide it.
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** Types each text into the field of the id before it. */
    private static void fill(Activity screen, Object... idsAndTexts) {
        // Arguments go in id, text pairs. An odd count throws on the last id, and each id must be
        // an Integer and each text a String.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each call reads the next screen the app started. A
        // null intent fails here on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Root view of the fragment the user tab shows. Callers tap user_menu before using it.
     */
    private static android.view.View myView(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("").getView();
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or a View, so the same helper reads screens and the My fragment's
        // view.
        android.view.View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : ((android.view.View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String wrong(String code) {
        // If the issued code is 000000 this returns 111111, otherwise 000000. The result is always
        // six digits and never the real code.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static User saved() {
        // Returns null when no user is saved, which the failure tests assert.
        return (User) SharedPrefs.get(RuntimeEnvironment.getApplication(), "sp_data", "user");
    }
}
