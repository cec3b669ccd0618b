/*
 * Robolectric tests of how the app starts: the launcher screen, the first-run guide, HSDService
 * copying the server's lists into the "sp_config" preferences, and the re-login of a saved user.
 * Each test follows the app by reading the intents it started from the shadows and building the
 * next activity or service from them. Requests go to TestServer, which must be started first;
 * waitFor polls until the asynchronous answers are in. The SYNCED flags, read by synced(), tell
 * when a sync has finished. The order matters: launch, idle past the welcome delay, run the queued
 * services, then build the next screen.
 */
package com.jalnodex.HSD.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDService;
import com.jalnodex.HSD.entity.CommentSetList;
import com.jalnodex.HSD.entity.ConfigList;
import com.jalnodex.HSD.entity.RefundReasonList;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.entity.SortTypeList;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The flags WelcomeActivity resets and HSDService sets once each list (or the re-login) is done. */
    private static final String[] SYNCED = {"areaListSuccess", "categoryListSuccess", "ConfigsSuccess",
            "commentSetListSuccess", "refundReasonListSuccess", "loginSuccess", "shareChannelsSuccess"};

    /**
     * Follows a first run from the launcher through the guide to MainActivity, then launches again
     * and expects MainActivity with no guide.
     */
    @Test
    public void firstRunGoesThroughTheGuideAndTheNextStraightToMain() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Every flag starts true so the later loop can prove that the welcome screen reset each
        // one to false.
        for (String flag : SYNCED) {
            SharedPrefs.put(app, "sp_config", flag, true);
        }
        Intent launcher = launcher();

        Activity welcome = open(launcher);
        // Back is sent as a down and up pair, like a real press, and must not finish the welcome
        // screen.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(welcome.isFinishing());
        // 2100 ms is just past the 2 s welcome delay, so the looper runs the delayed start of the
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The service is only queued here and never run, so the flags stay false after the reset.
        for (String flag : SYNCED) {
            assertFalse(flag, SharedPrefs.getBoolean(app, "sp_config", flag));
        }
        // The welcome start writes the sort lists itself, with no service: 6 general types and 3
        // popcorn types.
        assertEquals(6, ((SortTypeList) SharedPrefs.get(app, "sp_config", "sortTypeList")).getTypeList().size());
        assertEquals(3, ((SortTypeList) SharedPrefs.get(app, "sp_config", "sortTypeOfPopcornList")).getTypeList().size());
        assertEquals(HSDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // setup() takes the guide through create, start and resume, so its entry button exists and
        // can be clicked.
        ActivityController<GuideActivity> guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup();
        guideScreen.get().findViewById(R.id.btn_entry).performClick();
        Intent main = shadowOf(guideScreen.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The guide is taken through pause, stop and destroy before MainActivity is built from the
        // intent the guide started.
        guideScreen.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // The first run is over, so after the delay this launch starts MainActivity directly and
        // shows no guide.
        Activity again = launch(launcher);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The guide has two pages with one dot each. A left swipe on page 0 only turns the page; a
     * left swipe on the last page starts MainActivity, and only once.
     */
    @Test
    public void aSwipeLeftOnTheGuidesLastPageOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) guide.findViewById(R.id.ll_dots_box)).getChildCount());

        swipeLeft(pager);
        assertNull(shadowOf(guide).getNextStartedActivity());
        // The pager jumps straight to the last page, so the next swipe is the one made from that
        // page.
        pager.setCurrentItem(1);
        swipeLeft(pager);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // the swipe's later moves past the threshold start no second one
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /**
     * With isFirstLoad false and a saved user whose password the server accepts, the launch goes
     * straight to MainActivity. Running the queued HSDService fills every list and logs the user
     * in again.
     */
    @Test
    public void theServiceKeepsTheServersListsAndLogsTheSavedUserInAgain() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.put(app, "sp_config", "isFirstLoad", false);
        saveUser("hsd123");
        Activity welcome = launch(launcher());
        // The welcome screen only queues the service intents; this runs them, and only then are
        // the lists fetched.
        startServices(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Polls until all seven SYNCED flags are true: every list is in and the re-login is done.
        TestServer.waitFor(() -> synced(app));

        main.findViewById(R.id.food_menu).performClick();
        // the food tab leaves the popcorn category (193) out
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_classify_left)).getAdapter().getCount());
        assertEquals(3, ((ListView) main.findViewById(R.id.lv_area_left)).getAdapter().getCount());
        main.findViewById(R.id.user_menu).performClick();
        // The saved nickname was stale, so this text shows that the re-login's answer replaced it.
        assertEquals("测试用户", ((TextView) main.findViewById(R.id.text_nickname)).getText().toString());
        assertEquals(3, ((RefundReasonList) SharedPrefs.get(app, "sp_config", "refundReasonList")).getReasonList().size());
        assertEquals(3, ((CommentSetList) SharedPrefs.get(app, "sp_config", "commentSetList")).getCommentSetList().size());
        assertEquals(3, ((ConfigList) SharedPrefs.get(app, "sp_config", "Configs")).getConfigs().size());
        assertEquals(4, ((SalesCard) SharedPrefs.get(app, "sp_config", "shareChannels")).getMerChannels().size());
    }

    /**
     * A wrong password together with one failed list request: the service still finishes the other
     * lists, drops the user whose re-login was refused, and fetches the failed list again later.
     */
    @Test
    public void aFailedListIsAskedAgainLaterAndARefusedReLoginDropsTheSavedUser() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        saveUser("not-the-password");
        // Only the next request to this path fails; later requests to it are answered normally.
        TestServer.failNext("/api/config/areas");
        // The service is started directly, with no activity, using start flags 0 and start id 1.
        Robolectric.buildService(HSDService.class).create().startCommand(0, 1);
        // The flags mark a step as done, not as succeeded: loginSuccess turns true here even
        // though the server refuses the password.
        TestServer.waitFor(() -> SharedPrefs.getBoolean(app, "sp_config", "loginSuccess")
                && SharedPrefs.getBoolean(app, "sp_config", "shareChannelsSuccess"));
        assertNull(SharedPrefs.get(app, "sp_data", "user"));
        assertFalse(SharedPrefs.getBoolean(app, "sp_config", "areaListSuccess"));

        // RefreshTask asks again every 5 s, once the failed answer is in, until all is loaded
        TestServer.waitFor(() -> {
            // Each poll moves the main looper on by 5 s, which is one RefreshTask round, so a poll
            // passes once a round has reloaded the failed area list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return synced(app);
        });
    }

    /**
     * Resolves the launcher activity declared in the app's manifest through the package manager,
     * so the tests start whatever activity is declared there. get(0) takes the first match and
     * throws if there is none.
     */
    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        return launcher.setClassName(app, info.activityInfo.name);
    }

    private static Activity open(Intent launcher) throws Exception {
        // Builds whichever activity class the launcher intent names and returns it after setup,
        // without idling the welcome delay.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Starts the activity, then lets the welcome delay pass. */
    private static Activity launch(Intent launcher) throws Exception {
        Activity activity = open(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return activity;
    }

    private static void startServices(Application app) {
        // Drains the queue of started services, creating and starting HSDService for each intent,
        // until getNextStartedService returns null.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(HSDService.class, service).create().startCommand(0, 1);
        }
    }

    /** Saves the seeded user, with a stale nickname, as a login with this password left it. */
    private static void saveUser(String password) {
        // The user is parsed from JSON, as it would come from a server answer; only the id, mobile
        // and nickname are set.
        User user = JsonParser.getInstance().fromJson(
                "{\"userId\":\"1001\",\"mobile\":\"13800138000\",\"nickName\":\"旧昵称\"}", User.class);
        // Only the password varies between tests: the server accepts "hsd123" and refuses any
        // other.
        UserUtils.saveUser(user, EncryptUtils.encrypt(password));
    }

    private static boolean synced(Application app) {
        // Returns false at the first flag that is still unset, so every flag must be true.
        for (String flag : SYNCED) {
            if (!SharedPrefs.getBoolean(app, "sp_config", flag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drags from x=300 to x=50 at y=100 over 100 ms. The first move covers 220 px in 50 ms, which
     * is enough for the pager to take the drag, and the fast leftward release makes it a fling to
     * the next page.
     */
    private static void swipeLeft(ViewGroup view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 75, MotionEvent.ACTION_MOVE, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }
}
