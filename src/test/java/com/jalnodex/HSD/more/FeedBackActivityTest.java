/*
 * Sends feedback from the More tab and reads it back from TestServer. Without a saved user the
 * feedback button leads to LoginActivity; with one it opens FeedBackActivity. The btn_right tap
 * submits, and the screen finishes only once the server accepts the feedback. The second test
 * shows that the screen stays open both when the server refuses the user and when the request
 * fails.
 */
package com.jalnodex.HSD.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackFromTheMoreTabIsStoredWithTheUser() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more_menu).performClick();
        main.findViewById(R.id.btn_feed_back).performClick();
        // No user is saved yet, so the button sends the user to log in instead of opening the
        // feedback screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After a user is saved, the same button opens the feedback screen. The tab does not need
        // to be reopened.
        saveUser("1001", "13800138000");
        main.findViewById(R.id.btn_feed_back).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Text of only spaces is refused with the hint toast, and nothing reaches the server.
        send(feedback, "  ");
        assertEquals(feedback.getString(R.string.more_feedback_hint), ShadowToast.getTextOfLatestToast());

        // The nanoTime suffix makes the text unique. The last stored entry can then only be this
        // run's, even if the server already holds earlier feedback for user 1001.
        String text = "希望多些咖啡店 " + System.nanoTime();
        send(feedback, text);
        // The screen finishes only after a successful answer, so the success toast is checked
        // after the wait.
        TestServer.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.common_submit_success), ShadowToast.getTextOfLatestToast());
        JSONArray stored = storedFeedback("1001");
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals(text, last.getString("content"));
        // The server stores the saved user's mobile alongside the content.
        assertEquals("13800138000", last.getString("mobile"));
    }

    @Test
    public void aRefusedOrLostFeedbackKeepsTheScreenOpen() throws Exception {
        TestServer.start();
        saveUser("1999", "13800131999");
        FeedBackActivity refused = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        send(refused, "没有这个用户");
        String fail = refused.getString(R.string.common_submit_fail);
        // The server refuses user 1999. The test waits for the fail toast, since the answer
        // arrives asynchronously.
        TestServer.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // Nothing was stored for the refused user.
        assertEquals(0, storedFeedback("1999").length());

        saveUser("1001", "13800138000");
        FeedBackActivity lost = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The next request to the feedback path fails. The test expects the offline toast for it
        // and a screen that stays open.
        TestServer.failNext("/api/feedback/add");
        send(lost, "网络断了");
        String offline = lost.getString(R.string.network_offline);
        TestServer.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lost.isFinishing());
    }

    private static void saveUser(String userId, String mobile) {
        // The User is built from JSON with only userId, mobile and nickName set. The password
        // saved with it is the encrypted form of "hsd123".
        User user = JsonParser.getInstance().fromJson(
                "{\"userId\":\"" + userId + "\",\"mobile\":\"" + mobile + "\",\"nickName\":\"测试用户\"}", User.class);
        UserUtils.saveUser(user, EncryptUtils.encrypt("hsd123"));
    }

    private static void send(Activity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.edit_content)).setText(text);
        feedback.findViewById(R.id.btn_right).performClick();
    }

    /** The feedback the server keeps for the user. */
    private static JSONArray storedFeedback(String userId) throws Exception {
        // Uses the same server_url resource as the app, with a test path that lists one user's
        // feedback.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "test/feedback?userId=" + userId);
        try (InputStream in = url.openStream()) {
            // The body is read as UTF-8 because the content is Chinese text. The list sits under
            // data.feedback.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("feedback");
        }
    }
}
