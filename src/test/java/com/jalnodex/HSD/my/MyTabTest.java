/*
 * Robolectric tests that drive MainActivity's My tab against TestServer, which is started before
 * every test. Most tests save a user with saveUser, open an entry through myTab, take the activity
 * it started with next, and then poll with TestServer.waitFor until list rows, toasts or saved
 * preferences reach the expected state. TestServer.failNext makes the next call to one API path
 * fail, so the error handling is checked before the call that succeeds. The private helpers share
 * the lookup of the My fragment's view, and each resets ShadowToast before a click so a wait can
 * only match a toast caused by that click.
 */
package com.jalnodex.HSD.my;

import static com.jalnodex.HSD.my.OrdersTest.myTab;
import static com.jalnodex.HSD.my.OrdersTest.next;
import static com.jalnodex.HSD.my.OrdersTest.retry;
import static com.jalnodex.HSD.my.OrdersTest.rows;
import static com.jalnodex.HSD.my.OrdersTest.saveUser;
import static com.jalnodex.HSD.my.OrdersTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UrlParams;
import com.jalnodex.HSD.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The My tab's header and its entries to discounts, favourites, history and the promoters' share. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void startServer() throws Exception {
        // Each test's requests need a running server, so it is started here rather than inside the
        // tests.
        TestServer.start();
        // the loading view turns without end every 10 ms: a frame takes less here, or the looper is never idle
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
    }

    @Test
    public void theHeaderFollowsTheSavedUserAndEveryEntryButShareAsksForALogin() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the menu click that shows the My tab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.user_menu).performClick();
        View my = main.get().getSupportFragmentManager().findFragmentByTag("").getView();
        assertHeader(my, string(R.string.my_no_login), R.mipmap.header_default);
        assertEquals(View.GONE, my.findViewById(R.id.btn_share).getVisibility());
        // With no saved user, each of these entries must start LoginActivity;
        // getNextStartedActivity consumes that intent, so every click is checked against its own
        // start.
        for (int entry : new int[] {R.id.ll_header, R.id.fl_coupon, R.id.fl_collect, R.id.btn_order,
                R.id.btn_special_discount, R.id.btn_no_comment, R.id.btn_my_comment, R.id.btn_browse_history}) {
            my.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }

        // The header reads the saved user again only on pause and resume; with user 1015 it shows
        // that user's nickname and the normal avatar.
        saveUser("1015");
        main.pause().resume();
        assertHeader(my, "小湖", R.mipmap.header_normal);
        // Setting the saved user to null turns the header back to the logged-out text and the
        // default avatar.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "sp_data", "user", null);
        main.pause().resume();
        assertHeader(my, string(R.string.my_no_login), R.mipmap.header_default);
    }

    @Test
    public void myDiscountsListTheUsersCouponsWithTheirState() throws Exception {
        saveUser("1015");
        // The first coupon-list request fails, so the list stays empty until retry is called and
        // the request is made again.
        TestServer.failNext("/api/coupon/list");
        SpecialDiscountActivity discounts = next(myTab(R.id.btn_special_discount), SpecialDiscountActivity.class);
        retry(discounts);
        ListView list = (ListView) discounts.findViewById(R.id.list_special_discount);
        TestServer.waitFor(() -> rows(list).size() == 3);
        List<String> rows = rows(list);
        // The rows are expected in this order: a used coupon, an expired coupon, then a coupon
        // that shows neither state label.
        assertTrue(rows.get(0), rows.get(0).contains("湖畔已用券") && rows.get(0).contains(string(R.string.special_discount_used)));
        assertTrue(rows.get(1), rows.get(1).contains("湖畔过期券") && rows.get(1).contains(string(R.string.special_discount_out_of_date)));
        assertTrue(rows.get(2), rows.get(2).contains("湖畔通用券") && !rows.get(2).contains(string(R.string.special_discount_used))
                && !rows.get(2).contains(string(R.string.special_discount_out_of_date)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void ticketedFavouritesAreRemovedByTheServer() throws Exception {
        saveUser("1017");
        MyCollectListActivity favourites = next(myTab(R.id.fl_collect), MyCollectListActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.lv_collect);
        TestServer.waitFor(() -> rows(list).size() == 3);
        assertTrue(rows(list).get(0).contains("老街面馆"));
        // getView with a null convertView builds a new row for position 1, so its text size is the
        // size set when that row is made.
        TextView area = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_mer_area);
        // getDimension returns pixels, so under the xhdpi qualifier both sides of the comparison
        // are scaled in the same way.
        assertEquals(favourites.getResources().getDimension(R.dimen.text_list_size), area.getTextSize(), 0.01f);
        // The head_right button switches the list to selection mode and changes its own label to
        // the cancel text.
        favourites.findViewById(R.id.head_right).performClick();
        assertEquals(string(R.string.btn_cancel), ((TextView) favourites.findViewById(R.id.head_right)).getText().toString());
        // Deleting with nothing selected only shows the delete_empty toast.
        delete(favourites, string(R.string.delete_empty));
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        delete(favourites, string(R.string.detele_collect_success));
        // Two of the three rows were selected, so after the server confirms the delete one row is
        // expected to remain.
        TestServer.waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("金鼎火锅"));

        list.performItemClick(null, 1, 0);
        TestServer.failNext("/api/favorite/update");
        delete(favourites, string(R.string.detele_collect_fail));
        // After the failed update the row count is still 1, so the list changes only when the
        // server succeeds.
        assertEquals(1, rows(list).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBrowsingHistoryKeepsTheMerchantsVisitedUntilItIsClearedAfterAConfirm() throws Exception {
        saveUser("1015");
        // Each visit must add exactly one entry to the list stored under BrowsingHistory1015, so
        // the expected count goes from 1 to 2.
        visit(MerChantInfoActivity.class, "130", 1);
        visit(PopcornInfoActivity.class, "131", 2);
        BrowsingHistoryActivity history = next(myTab(R.id.btn_browse_history), BrowsingHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.lv_marchants);
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("湖畔影院"));

        history.findViewById(R.id.head_right).performClick();
        // The left button of the confirm dialog dismisses it without clearing, so both rows
        // remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals(2, rows(list).size());
        history.findViewById(R.id.head_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(0, rows(list).size());
        // Clearing empties the list that is kept in sp_data, as well as the rows on screen.
        assertTrue(((List<Object>) SharedPrefs.read(history, "sp_data", "BrowsingHistory1015")).isEmpty());
    }

    @Test
    public void anInternalUserSharesWithTheServersShareHeadUntilTheQuotaIsUsed() throws Exception {
        saveUser("1015");
        MainActivity main = myTab(R.id.btn_share);
        // The share page is started only after a server reply, so the test waits for a pending
        // start before taking the activity.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WXEntryActivity share = next(main, WXEntryActivity.class);
        // The count before the click marks the index of the first request sent by this share.
        int sent = WXAPIStandIn.sentRequests().size();
        // an ask for the share head that fails leaves the button working
        TestServer.failNext("/api/share/internal");
        ShadowToast.reset();
        share.findViewById(R.id.btn_weixin_friends).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(string(R.string.network_offline)));
        share.findViewById(R.id.btn_weixin_friends).performClick();
        TestServer.waitFor(() -> WXAPIStandIn.sentRequests().size() > sent);

        // The headId the app sent is read back from TestServer, taking the first share head stored
        // for user 1015.
        String headId = server("test/share-heads?userId=1015").getJSONArray("shareHeads").getJSONObject(0).getString("headId");
        // The expected params are compared as an exact string after encryption, so the key order
        // and quoting must match what the app builds.
        String params = "{\"headId\":\"" + headId + "\",\"customerId\":\"1015\",\"orderId\":\"-1\",\"ruleId\":\"35\","
                + "\"key\":\"inner_customer_share\",\"shareWay\":\"1\"}";
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.sentRequests().get(sent);
        // Example: the page URL is server_url, then h5/redpacket?params=, then the URL-encoded
        // encrypted form of the JSON above.
        assertEquals(string(R.string.server_url) + "h5/redpacket?params=" + UrlParams.encode(EncryptUtils.encrypt(params)),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A further tap by the same user gets the quota-used toast and does not open a share.
        tapShare(main, "本期内部分享名额已用完");

        saveUser("1017");
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.findViewById(R.id.user_menu).performClick();
        tapShare(other, string(R.string.share_cancel));
        // User 1017 gets the cancel toast and the button becomes INVISIBLE, while with no user it
        // is GONE.
        assertEquals(View.INVISIBLE, my(other).findViewById(R.id.btn_share).getVisibility());
    }

    private static void assertHeader(View my, String nickname, int avatar) {
        assertEquals(nickname, ((TextView) my.findViewById(R.id.text_nickname)).getText().toString());
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the avatar is
        // matched by resource and not by its pixels.
        assertEquals(avatar, shadowOf(((ImageView) my.findViewById(R.id.img_header)).getDrawable()).getCreatedFromResId());
    }

    private static void delete(MyCollectListActivity favourites, String toast) throws Exception {
        ShadowToast.reset();
        favourites.findViewById(R.id.btn_delete).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** Opens the merchant's page and waits for its visit to join the history. */
    private static void visit(Class<? extends Activity> page, String merId, int visits) throws Exception {
        Activity activity = Robolectric.buildActivity(page, new Intent().putExtra("merID", merId)).setup().get();
        // The null check comes first because, before the first visit is saved, the cast and size()
        // would otherwise throw inside the wait.
        TestServer.waitFor(() -> SharedPrefs.read(activity, "sp_data", "BrowsingHistory1015") != null
                && ((List<?>) SharedPrefs.read(activity, "sp_data", "BrowsingHistory1015")).size() == visits);
    }

    private static void tapShare(MainActivity main, String toast) throws Exception {
        ShadowToast.reset();
        my(main).findViewById(R.id.btn_share).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    private static View my(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("").getView();
    }

    /** The data of the server's answer at this path. */
    private static JSONObject server(String path) throws Exception {
        // try-with-resources closes the stream. The whole body is decoded as UTF-8, and a missing
        // data object throws JSONException.
        try (InputStream in = new URL(string(R.string.server_url) + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }
}
