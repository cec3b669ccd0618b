/*
 * Reaches About Us through the More tab of MainActivity and checks the version line. It then
 * clicks each contact entry and checks the intent started: a dial intent for the hotline number, a
 * mail intent, and WebViewActivity with the site or the registration protocol in its "url" extra.
 * click() consumes one started intent per tap, so each check sees only the intent of its own
 * button.
 */
package com.jalnodex.HSD.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void aboutUsShowsTheVersionAndOpensTheHotlineMailSiteAndProtocol() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The More tab must be opened first, because btn_about_us belongs to its view.
        main.findViewById(R.id.more_menu).performClick();
        main.findViewById(R.id.btn_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("HSD:  V1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());

        Intent call = click(about, R.id.btn_mobile);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dialled number comes from the about_us_mobile string resource, so changing that
        // resource does not break this check.
        assertEquals("tel:" + about.getString(R.string.about_us_mobile), call.getDataString());
        Intent mail = click(about, R.id.btn_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@example.com", mail.getDataString());
        Intent site = click(about, R.id.btn_web_site);
        // Both the site and the protocol open the same WebViewActivity. The page is told apart
        // only by the "url" extra checked next.
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.hsdeb.com/", site.getStringExtra("url"));
        Intent protocol = click(about, R.id.text_register_protocol);
        assertEquals(WebViewActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals("https://sc.jalnodex.com/adActivity/protocol", protocol.getStringExtra("url"));
    }

    /**
     * Taps the view and takes the next started intent off the queue. If the tap started nothing,
     * this returns null and the caller's next call throws.
     */
    private static Intent click(AboutUsActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }
}
