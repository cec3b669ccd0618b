/*
 * Tests the home tab of MainActivity. Ads and subjects are fetched from the test server, shown in
 * a banner and list rows, and cached in the "sp_data" preferences; a pull to refresh fetches them
 * again. Each ad opens its merchant, popcorn page, web page or category search, and the web page
 * is signed with the encrypted user id only when a user is saved. A subject opens the search of
 * its area, and the notice dot follows the server's unread count. openHome starts the server,
 * saves an optional user and opens the main activity. The other helpers find the banner among the
 * list's laid-out children and page through it.
 */
package com.jalnodex.HSD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.AdList;
import com.jalnodex.HSD.entity.HomeAreaSubjec;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.main.NoticeActivity;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;
import com.jalnodex.HSD.merchant.SearchResultActivity;
import com.jalnodex.HSD.more.WebViewActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.widget.ImageCycleView;
import com.jalnodex.HSD.widget.XListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Robolectric's application for this test, used for preferences and the server_url string.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeShowsTheServersAdsAndSubjectsCachesThemAndLoadsThemAgainOnPull() throws Exception {
        MainFragment home = openHome(null);
        // Both the subjects and the banner are waited for, because they come from separate server
        // answers.
        TestServer.waitFor(() -> subjectRows(home) == 3 && shownAd(home) != null);
        assertEquals(server() + "img/ad1_big.png", shownAd(home));
        // The cache holds the parsed objects, so the titles can be read back from preferences.
        assertEquals("金鼎火锅8.5折", ((AdList) SharedPrefs.readObject(app, "sp_data", "adList")).getAdlist().get(0).getAdTitle());
        assertEquals("外滩", ((HomeAreaSubjec) SharedPrefs.readObject(app, "sp_data", "homeAreaSubjec")).getSubjects().get(0).getTitle());

        // The cache is cleared first, so the entries found after the pull can only have come from
        // the pull's new answers.
        SharedPrefs.put(app, "sp_data", "adList", null);
        SharedPrefs.put(app, "sp_data", "homeAreaSubjec", null);
        pull(home.listView);
        TestServer.waitFor(() -> SharedPrefs.readObject(app, "sp_data", "adList") != null
                && SharedPrefs.readObject(app, "sp_data", "homeAreaSubjec") != null);
        // The pull's answer has 4 ads, which clickAd's four turns rely on as well.
        assertEquals(4, ((AdList) SharedPrefs.readObject(app, "sp_data", "adList")).getAdlist().size());
    }

    @Test
    public void adsOpenTheMerchantThePopcornTheSignedPageAndTheCategorySearch() throws Exception {
        MainFragment home = openHome(user("1001", "13800138000", "hsd123"));
        // the subjects' answer too: it makes the list build its banner row again
        TestServer.waitFor(() -> shownAd(home) != null && subjectRows(home) == 3);

        Intent merchant = clickAd(home, "ad1_big.png");
        assertEquals(MerChantInfoActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("101", merchant.getStringExtra("merID"));
        Intent popcorn = clickAd(home, "ad2.png");
        assertEquals(PopcornInfoActivity.class.getName(), popcorn.getComponent().getClassName());
        assertEquals("201", popcorn.getStringExtra("merID"));
        Intent page = clickAd(home, "ad3.png");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // With user 1001 saved, the web page URL carries sign set to the encrypted user id.
        assertEquals(server() + "h5/activity?sign=" + EncryptUtils.encrypt("1001"), page.getStringExtra("url"));
        Intent search = clickAd(home, "ad4.png");
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("102", search.getStringExtra("categoryId"));
    }

    @Test
    public void aSubjectOpensTheSearchOfItsAreaAndZone() throws Exception {
        MainFragment home = openHome(null);
        TestServer.waitFor(() -> subjectRows(home) == 3);
        // the list's header is row 0 and the banner row 1: the second subject is row 3
        home.listView.performItemClick(null, 3, 3);

        Intent search = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The second subject is the 静安寺 zone, 200201, in area 2002.
        assertEquals("2002", search.getStringExtra("areaId"));
        assertEquals("200201", search.getStringExtra("zoneId"));
        assertEquals("静安寺", search.getStringExtra("areaName"));
    }

    @Test
    public void theNoticeDotShowsWhileTheServerCountsUnreadNotices() throws Exception {
        MainFragment home = openHome(user("1111", "13911110001", "note111"));
        View dot = home.getView().findViewById(R.id.notice_img_red);
        // User 1111 has unread notices, so the dot shows once the count arrives.
        TestServer.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // reading both tabs marks them read on the server; a pull asks for the count again
        home.getView().findViewById(R.id.notice_box).performClick();
        Intent notices = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notices.getComponent().getClassName());
        ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class, notices).setup();
        View userIcon = screen.get().findViewById(R.id.img_notice_user);
        View systemIcon = screen.get().findViewById(R.id.img_notice_system);
        XListView userList = screen.get().findViewById(R.id.list_notice_user);
        XListView systemList = screen.get().findViewById(R.id.list_notice_system);
        // both lists hold a notice besides their header and footer, and both tabs are read
        TestServer.waitFor(() -> userList.getCount() > 2 && systemList.getCount() > 2
                && userIcon.getVisibility() == View.GONE && systemIcon.getVisibility() == View.GONE);
        // The notice screen is closed in full before the pull, so the next count asks after both
        // tabs were marked read.
        screen.pause().stop().destroy();

        pull(home.listView);
        // The pull asks for the count again, and with nothing unread the dot hides.
        TestServer.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void withoutAUserTheNoticeBoxAsksToLogInAndTheAdPageOpensUnsigned() throws Exception {
        MainFragment home = openHome(null);
        TestServer.waitFor(() -> shownAd(home) != null);

        home.getView().findViewById(R.id.notice_box).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Without a user the web page URL has no sign parameter.
        assertEquals(server() + "h5/activity", clickAd(home, "ad3.png").getStringExtra("url"));
    }

    @Test
    public void aFailedAdAnswerKeepsTheSubjectsComing() throws Exception {
        TestServer.start();
        // Only the ads call fails. The subjects still load, and no ad list is cached.
        TestServer.failNext("/api/home/ads");
        MainFragment home = openHome(null);
        // laid out with its subject rows, the list's banner shows no ad
        TestServer.waitFor(() -> subjectRows(home) == 3 && home.listView.getChildCount() > 3);
        assertNull(shownAd(home));
        assertNull(SharedPrefs.readObject(app, "sp_data", "adList"));
    }

    /**
     * Saves the user, if any, with the encrypted password, and only then builds the activity, so
     * the home tab sees the login from its first load.
     */
    private MainFragment openHome(User user) throws Exception {
        TestServer.start();
        if (user != null) {
            UserUtils.saveUser(user, EncryptUtils.encrypt(user.getPassword()));
        }
        // a finger started the app: the window is in touch mode, as on a phone
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "MAIN" is the tag the home fragment is found by.
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MAIN");
    }

    private static User user(String userId, String mobile, String password) {
        // The user is parsed from JSON the same way the app parses server answers.
        return ServerApi.fromJson(String.format("{\"userId\":\"%s\",\"mobile\":\"%s\",\"password\":\"%s\"}",
                userId, mobile, password), User.class);
    }

    private String server() {
        return app.getString(R.string.server_url);
    }

    private static int subjectRows(MainFragment home) {
        XListView list = home.listView;
        // less the list's pull header and footer and the banner row
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - 1;
    }

    /**
     * Only laid-out children are searched, so this returns null while the banner row has not been
     * laid out yet or is scrolled off.
     */
    private static ImageCycleView banner(MainFragment home) {
        for (int i = 0; i < home.listView.getChildCount(); i++) {
            if (home.listView.getChildAt(i) instanceof ImageCycleView) {
                return (ImageCycleView) home.listView.getChildAt(i);
            }
        }
        return null;
    }

    /** The image of the banner's page in view, null while the banner shows none. */
    private static String shownAd(MainFragment home) {
        if (banner(home) == null) {
            return null;
        }
        ViewPager pager = banner(home).findViewById(R.id.adv_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge matches the pager's scroll position is the one in view; its
            // tag holds the image URL.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).getTag().toString();
            }
        }
        return null;
    }

    /** Pages the banner until the ad showing this image is on a page, clicks it, and returns what it opened. */
    private static Intent clickAd(MainFragment home, String image) {
        ViewPager pager = banner(home).findViewById(R.id.adv_pager);
        // Four turns are enough for the four ads the server sends.
        for (int turn = 0; turn < 4; turn++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The match includes the slash, so "ad1_big.png" matches ".../img/ad1_big.png" but
                // not a longer name that merely ends the same way.
                if (pager.getChildAt(i).getTag().toString().endsWith("/" + image)) {
                    pager.getChildAt(i).performClick();
                    return shadowOf(home.getActivity()).getNextStartedActivity();
                }
            }
            // The jump is not animated, and the idle lays out the new page before the next search.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no ad shows " + image);
    }

    /** Pulls the list down past its header and lets go, as a finger does. */
    static void pull(XListView list) {
        long now = SystemClock.uptimeMillis();
        // Down at y 10 and a move to y 600 drag the list 590 px; the looper is idled before the up
        // so the header can update its state before the release.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
    }
}
