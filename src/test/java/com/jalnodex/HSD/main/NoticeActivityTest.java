/*
 * Robolectric tests of NoticeActivity's two tabs of user and system notices: loading them from the
 * server, marking them read, opening a notice, clearing the user tab, and what happens when a
 * clear fails. Each test logs in its own user id, so the notices one test marks read or clears on
 * the server are not the ones another test reads. open() starts TestServer and sets touch mode and
 * zero frame delay before building the screen. rows() reads the titles through the adapter,
 * clear() drives the header button and the confirm dialog, and pull() performs the pull-to-refresh
 * gesture.
 */
package com.jalnodex.HSD.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Notice;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.more.WebViewActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /**
     * The application shared by every screen a test opens, used to build intents and read strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bothTabsListTheUsersNoticesMarkThemReadAndOpenEachNotice() throws Exception {
        // Home's notice box opens this screen with no extras (MainFragmentTest follows it there)
        logIn("1112", "13911110002", "note112");
        NoticeActivity screen = open(new Intent(app, NoticeActivity.class));
        XListView userList = screen.findViewById(R.id.list_notice_user);
        XListView systemList = screen.findViewById(R.id.list_notice_system);
        // an unread first notice lights its tab's mark until the server has marked the tab read
        TestServer.waitFor(() -> rows(userList).size() == 2 && rows(systemList).size() == 1
                && screen.findViewById(R.id.img_notice_user).getVisibility() == View.GONE
                && screen.findViewById(R.id.img_notice_system).getVisibility() == View.GONE);
        assertEquals(asList("您的评价已发布", "春季优惠活动"), rows(userList));
        assertEquals(asList("系统升级通知"), rows(systemList));
        // only the selected tab's list shows, though each answer makes a list with an empty view show itself
        assertEquals(View.VISIBLE, userList.getVisibility());
        assertEquals(View.GONE, systemList.getVisibility());

        // A second screen, opened after the first one had both tabs marked read, loads the same
        // notices with their status now 1.
        NoticeActivity again = open(new Intent(app, NoticeActivity.class));
        XListView userListAgain = again.findViewById(R.id.list_notice_user);
        XListView systemListAgain = again.findViewById(R.id.list_notice_system);
        TestServer.waitFor(() -> rows(userListAgain).size() == 2 && rows(systemListAgain).size() == 1);
        // Position 0 is the list header, so position 1 holds the first notice.
        assertEquals(1, ((Notice) userListAgain.getItemAtPosition(1)).getStatus());
        assertEquals(1, ((Notice) systemListAgain.getItemAtPosition(1)).getStatus());

        // Position 1 is a notice with no link and opens NoticeDetailActivity. Position 2 opens
        // WebViewActivity at server_url plus its path.
        userList.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        NoticeDetailActivity detailScreen = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        assertEquals("您的评价已发布", ((TextView) detailScreen.findViewById(R.id.text_desc)).getText().toString());
        userList.performItemClick(null, 2, 0);
        assertEquals(server() + "h5/spring", webPage(screen));
        // Choosing the system tab hides the user list and shows the system list.
        screen.findViewById(R.id.rl_notice_system).performClick();
        assertEquals(View.GONE, userList.getVisibility());
        assertEquals(View.VISIBLE, systemList.getVisibility());
        systemList.performItemClick(null, 1, 0);
        assertEquals(server() + "h5/notice", webPage(screen));
    }

    @Test
    public void clearingTheUserTabEmptiesItOnTheServer() throws Exception {
        logIn("1113", "13911110003", "note113");
        NoticeActivity screen = open(new Intent(app, NoticeActivity.class));
        XListView userList = screen.findViewById(R.id.list_notice_user);
        TestServer.waitFor(() -> rows(userList).size() == 2);

        // The clear empties the list on screen; a fresh screen then checks that the server's list
        // is empty too.
        clear(screen);
        TestServer.waitFor(() -> rows(userList).isEmpty());
        NoticeActivity again = open(new Intent(app, NoticeActivity.class));
        // After loading ends, the user tab shows its empty view and no rows.
        TestServer.waitFor(() -> again.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_view_user).getVisibility());
        assertEquals(0, rows(again.findViewById(R.id.list_notice_user)).size());
    }

    @Test
    public void aClearTheServerRefusesOrCannotReachKeepsTheListWhichAPullLoadsAgain() throws Exception {
        logIn("1114", "13911110004", "note114");
        NoticeActivity screen = open(new Intent(app, NoticeActivity.class));
        XListView userList = screen.findViewById(R.id.list_notice_user);
        // every answer of the opening is in (the system tab's, its marking read): a later one hides the network view
        TestServer.waitFor(() -> rows(userList).size() == 1 && rows(screen.findViewById(R.id.list_notice_system)).size() == 1
                && screen.findViewById(R.id.img_notice_system).getVisibility() == View.GONE);

        // Only the clear request fails: the network view and the offline toast appear, and the row
        // stays listed.
        TestServer.failNext("/api/notice/clear");
        clear(screen);
        TestServer.waitFor(() -> screen.findViewById(R.id.network_unavailable).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.network_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(userList).size());

        // cleared meanwhile on another screen: the server has nothing left to clear
        NoticeActivity other = open(new Intent(app, NoticeActivity.class));
        TestServer.waitFor(() -> rows(other.findViewById(R.id.list_notice_user)).size() == 1);
        clear(other);
        TestServer.waitFor(() -> rows(other.findViewById(R.id.list_notice_user)).isEmpty());
        // This screen still lists the row, but the server has nothing left to clear: the
        // notice_clear_fail toast appears and the list is kept.
        clear(screen);
        TestServer.waitFor(() -> app.getString(R.string.notice_clear_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(userList).size());

        // A pull reloads from the server, which now returns an empty list.
        pull(userList);
        TestServer.waitFor(() -> rows(userList).isEmpty());
        // nothing listed: the clear button asks nothing
        screen.findViewById(R.id.btn_right).performClick();
        // The latest dialog is still the earlier confirm and it is not showing, so no new confirm
        // was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void logIn(String userId, String mobile, String password) {
        // Builds the user as it would be parsed from a server answer, with only the id and mobile
        // set.
        User user = ServerApi.fromJson(String.format("{\"userId\":\"%s\",\"mobile\":\"%s\"}", userId, mobile), User.class);
        UserUtils.saveUser(user, EncryptUtils.encrypt(password));
    }

    private static NoticeActivity open(Intent intent) throws Exception {
        TestServer.start();
        // a finger started the screen: the window is in touch mode, as on a phone
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // frames take no time: with the loading view spinning endlessly the looper would never be idle
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    private String server() {
        return app.getString(R.string.server_url);
    }

    /** The notices a list shows, as their rows read. */
    private static List<String> rows(XListView list) {
        List<String> rows = new ArrayList<>();
        // Skips header and footer views. With one header, one footer and 2 notices, getCount() is
        // 4 and i runs from 1 to 2.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows can be read without
            // the list being laid out; text_footer holds the notice's title.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text_footer)).getText().toString());
        }
        return rows;
    }

    private static String webPage(NoticeActivity screen) {
        // Takes the next started activity, asserts that it is WebViewActivity and returns its
        // "url" extra.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    /** The header's clear button, then the dialog's confirm. */
    private static void clear(NoticeActivity screen) {
        // The header button and the dialog's confirm share the id btn_right; getLatestDialog is
        // the confirm that the first click opened.
        screen.findViewById(R.id.btn_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
    }

    /** Pulls the list down past its header and lets go, as a finger does. */
    private static void pull(XListView list) {
        // All events share one timestamp. The move goes 590 px below the down point, past the
        // header's height, and the 50 ms idle lets posted work run before the release starts the
        // refresh.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
    }
}
