/*
 * Checks that WeChat's refresh broadcast, sent to the app's own package, makes the app register
 * its app id with the WeChat API once more.
 */
package com.jalnodex.HSD.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnodex.HSD.TestServer;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatsRefreshBroadcastRegistersTheAppAgain() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<String> registered = WXAPIStandIn.registeredAppIds();
        // Counting first allows for ids registered earlier, so the new one is the entry at index
        // before.
        int before = registered.size();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage(app.getPackageName()));
        // The receiver runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, registered.size());
        assertEquals("YOUR_WECHAT_APP_ID", registered.get(before));
    }
}
