/*
 * Tests how ApiClient handles a request whose keyCode the server does not know, using the More
 * tab's update check as that request. The first such request fetches a new key from /api/key,
 * stores it in "sp_config" and HSDApplication, and sends the request again. A second unknown key
 * within 20 s gets no renewal, and a failed key fetch fails the waiting request. When the key is
 * refused three times, the saved user is logged in again and then logged out to LoginActivity. The
 * keyCode and ApiClient.lastRetryTime are static, so they are reset before each case and after
 * each test.
 */
package com.jalnodex.HSD.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.net.ApiClient;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

/** A request whose keyCode the server no longer knows (code 88), asked from More's update check. */
@RunWith(RobolectricTestRunner.class)
public class SessionRenewalTest {

    @After
    public void forgetTheKey() {
        // the keyCode is held in a static field, which outlives this test's app
        ReflectionHelpers.setStaticField(HSDApplication.class, "keyCode", null);
    }

    @Test
    public void anUnknownKeyIsRenewedAndTheRequestSentAgainOnceIn20Seconds() throws Exception {
        MainActivity main = startWithUnknownKey();
        main.findViewById(R.id.rl_update_version).performClick();
        TestServer.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The renewed key is written to "sp_config" and held by HSDApplication, and the two must
        // be equal.
        String renewed = SharedPrefs.getString(main, "sp_config", "keyCode", "");
        assertNotEquals("expired-key", renewed);
        assertEquals(renewed, HSDApplication.getKeyCode());

        // a second unknown key within 20 s is not renewed: the request fails as offline
        HSDApplication.setKeyCode("expired-again");
        main.findViewById(R.id.rl_update_version).performClick();
        TestServer.waitFor(() -> main.getString(R.string.network_offline).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("expired-again", HSDApplication.getKeyCode());

        // a key that cannot be fetched fails the request that waited for it
        ApiClient.lastRetryTime = 0;
        TestServer.failNext("/api/key");
        ShadowToast.reset();
        main.findViewById(R.id.rl_update_version).performClick();
        // showedToast checks every toast since the reset, not just the latest.
        TestServer.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.network_offline)));
    }

    @Test
    public void aKeyRefusedThreeTimesEndsInReLoginThenLogoutToTheLoginScreen() throws Exception {
        // A saved user is needed so that there is someone to log in again and then log out.
        User user = JsonParser.getInstance().fromJson("{\"userId\":\"1001\",\"mobile\":\"13800138000\"}", User.class);
        UserUtils.saveUser(user, EncryptUtils.encrypt("hsd123"));
        MainActivity main = startWithUnknownKey();
        for (int i = 0; i < 3; i++) {
            // Sends the test server three requests asking it to refuse /api/key, matching the
            // three refusals this test expects.
            new URL(main.getString(R.string.server_url) + "test/refuse?path=/api/key").openStream().close();
        }
        main.findViewById(R.id.rl_update_version).performClick();
        // The saved user disappearing from "sp_data" shows the logout has happened; the login
        // screen is started from the application context.
        TestServer.waitFor(() -> SharedPrefs.get(main, "sp_data", "user") == null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** MainActivity on its More tab, holding a keyCode the server does not know. */
    private static MainActivity startWithUnknownKey() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more_menu).performClick();
        // The unknown key is set only after setup, so the start's own requests do not carry it.
        HSDApplication.setKeyCode("expired-key");
        // the last renewal (static, on the wall clock) is taken as long past
        ApiClient.lastRetryTime = 0;
        return main;
    }
}
