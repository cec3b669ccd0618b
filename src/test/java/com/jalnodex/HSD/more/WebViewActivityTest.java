/*
 * Tests WebViewActivity on a ShadowWebView, which renders nothing. The tests call its
 * WebViewClient and WebChromeClient by hand and push history entries themselves. The help page
 * covers four behaviours: title from the page, links loaded in place, .apk links handed to an
 * ACTION_VIEW intent, and back stepping through history before finishing. The claim link (claim)
 * is checked three ways: it opens the share screen with the packet's rule, it needs a saved user,
 * and it shows red_packets_empty when the check fails or no packet is left.
 */
package com.jalnodex.HSD.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Built from the same server_url resource the app uses, so every URL here follows that
     * resource.
     */
    private final String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);
    /**
     * The red-packet link with first_access_share=1 is the one the page's client turns into a
     * claim instead of a load.
     */
    private final String claim = server + "h5/redpacket?first_access_share=1";

    @Test
    public void helpFromMoreShowsItsTitleWalksBackAndHandsApkLinksOn() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more_menu).performClick();
        main.findViewById(R.id.btn_hsd_finance).performClick();
        // The finance entry only starts an intent. The test checks its "url" extra and does not
        // build a page for it.
        assertEquals("https://m.app.example/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.btn_help).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        String help = "https://sc.app.example/adActivity/help";
        assertEquals(help, shadow.getLastLoadedUrl());
        // The shadow does not record loads in history, so the first page is pushed here to make
        // back navigation possible.
        shadow.pushEntryToHistory(help);
        // The title the page reports is copied into the screen's title bar.
        shadow.getWebChromeClient().onReceivedTitle(web, "帮助中心");
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.common_text_title)).getText().toString());

        follow(web, help + "/pay");
        follow(web, help + "/refund");
        String apk = server + "download/hsd-1.0.apk";
        // The .apk link returns true but loads nothing, as the next line shows: the last loaded
        // URL is still /refund. Instead the link starts an ACTION_VIEW intent for it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, apk));
        assertEquals(help + "/refund", shadow.getLastLoadedUrl());
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());

        // The history holds help, /pay and /refund, so one back press returns to /pay and the
        // screen stays open.
        back(page);
        assertEquals(help + "/pay", web.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        // The test expects the second back press to finish the screen, even though help is still
        // in the history.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFirstAccessShareLinkOpensTheShareScreenWithThePacketToClaim() throws Exception {
        TestServer.start();
        saveUser("1001", "13800138000");
        WebViewActivity page = open();
        WebView web = page.findViewById(R.id.webView);
        // The claim link is taken over rather than loaded. The share screen starts only after the
        // server answers, hence the wait below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, claim));
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it took off the queue, so it is
        // read only once.
        TestServer.waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // The packet's rule id, "31", comes from the server's answer for user 1001 and travels as
        // a serialized SalesCard.
        assertEquals("31", ((SalesCard) started[0].getSerializableExtra("salesCard")).getRuleId());
        // The last loaded URL is still the page open() started on, so the claim link itself was
        // never loaded.
        assertEquals(server + "h5/activity", shadowOf(web).getLastLoadedUrl());

        WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, started[0]).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.btn_weixin_friends).getVisibility());
    }

    @Test
    public void aClaimNeedsAUserAPacketLeftAndTheNetwork() throws Exception {
        TestServer.start();
        WebViewActivity page = open();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, claim);
        // With no saved user, the claim shows login_first and opens LoginActivity without asking
        // the server.
        assertEquals(page.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        saveUser("1001", "13800138000");
        // With the check request failing, the offline toast appears and is followed by
        // red_packets_empty. The test waits for the latter as the final toast.
        TestServer.failNext("/api/share/check");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, claim);
        String empty = page.getString(R.string.red_packets_empty);
        TestServer.waitFor(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(page.getString(R.string.network_offline)));

        saveUser("1016", "13800138016");
        // The count is taken before the claim, so the wait ends only on a new toast, not on the
        // red_packets_empty toast still shown from the step before.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, claim);
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        // User 1016 gets the empty answer and nothing is started.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Builds the page directly on h5/activity, skipping MainActivity.
     */
    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", server + "h5/activity");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static void saveUser(String userId, String mobile) {
        // Only userId and mobile are set, which is enough for the claim checks.
        User user = JsonParser.getInstance().fromJson(
                "{\"userId\":\"" + userId + "\",\"mobile\":\"" + mobile + "\"}", User.class);
        UserUtils.saveUser(user, EncryptUtils.encrypt("hsd123"));
    }

    /** Follows a link as the WebView does: the page's client loads it, and it joins the history. */
    private static void follow(WebView web, String url) {
        // Every followed link must be taken over by the client and loaded in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(url);
    }

    private static void back(WebViewActivity page) {
        // A full back press, down then up, as a device delivers it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
