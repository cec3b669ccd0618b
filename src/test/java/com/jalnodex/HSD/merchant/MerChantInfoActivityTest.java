/*
 * Drives the merchant detail screen under Robolectric against the local TestServer and checks what
 * it shows, starts and stores. Each test opens the screen through open(), which starts the server,
 * clears or stores the user, then waits until the loading view is gone and the comment count has
 * text. After a click, a test either reads the next started intent from the activity's shadow or
 * uses TestServer.waitFor to poll a condition, because the server answers asynchronously. Browsing
 * history and daily visit counts are read back from the "sp_data" SharedPrefs. The share test
 * first runs HSDService so that the share-channel flag is set before the screen opens.
 */
package com.jalnodex.HSD.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDService;
import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.util.DateUtils;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MerChantInfoActivityTest {

    /** The server's seeded user of the merchant tests. */
    static final String USER = "{\"userId\":\"1012\",\"mobile\":\"13800138012\",\"nickName\":\"吃货\"}";

    /**
     * Opens merchant 101 with the user stored, so it can check both the fields the screen renders
     * from the server's answer and what a logged-in visit writes to SharedPrefs.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void detailShowsTheServersMerchantAndJoinsTheUsersHistory() throws Exception {
        MerChantInfoActivity detail = open(MerChantInfoActivity.class, "101", true).get();
        assertEquals("金鼎火锅", text(detail, R.id.tv_name));
        assertEquals("4.5分", text(detail, R.id.tv_score));
        assertEquals("人均消费：120元", text(detail, R.id.tv_spend));
        assertEquals("8.5", text(detail, R.id.tv_discount));
        assertEquals("已有128人购买", text(detail, R.id.tv_have_bought));
        assertEquals("3000元", text(detail, R.id.tv_buyable));
        assertEquals("每桌限用一次，酒水除外", text(detail, R.id.tv_rule));
        assertEquals("021-60000101,13900000101", text(detail, R.id.tv_phone));
        assertEquals("黄浦区西藏中路100号", text(detail, R.id.tv_address));
        // The service box must end up with exactly two child views for this merchant.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_service_box)).getChildCount());
        assertTrue(detail.findViewById(R.id.btn_buy).isEnabled());
        // the comments' preview
        assertEquals("2条评价", text(detail, R.id.tv_discuss_number));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_discuss)).getAdapter().getCount());
        // the visit joins the user's browsing history and is counted for today
        List<Merchant> history = (List<Merchant>) SharedPrefs.read(detail, "sp_data", "BrowsingHistory1012");
        assertEquals("101", history.get(0).getMerId());
        // Visit counts live under a key that is today's date in yyyy-MM-dd form and map
        // userId_merId to a count, so one open of 101 by 1012 gives "1012_101" → 1.
        Map<String, Integer> visits = (Map<String, Integer>) SharedPrefs.read(detail, "sp_data",
                DateUtils.format("yyyy-MM-dd", System.currentTimeMillis()));
        assertEquals(1, (int) visits.get("1012_101"));
    }

    /**
     * Merchants 106 and 107 are opened without a user, so the history key must stay absent. The
     * two merchants lead the screen to different disabled-button labels (buy_empty versus
     * buy_disable).
     */
    @Test
    public void buyingIsOffWhenSoldOutOrClosedAndNoUserKeepsNoHistory() throws Exception {
        MerChantInfoActivity soldOut = open(MerChantInfoActivity.class, "106", false).get();
        assertFalse(soldOut.findViewById(R.id.btn_buy).isEnabled());
        assertEquals(soldOut.getString(R.string.buy_empty), text(soldOut, R.id.btn_buy));
        assertEquals(null, SharedPrefs.read(soldOut, "sp_data", "BrowsingHistory1012"));
        // no synced share channels: no share button
        assertEquals(View.GONE, soldOut.findViewById(R.id.menu_share).getVisibility());
        MerChantInfoActivity closed = open(MerChantInfoActivity.class, "107", false).get();
        assertFalse(closed.findViewById(R.id.btn_buy).isEnabled());
        assertEquals(closed.getString(R.string.buy_disable), text(closed, R.id.btn_buy));
    }

    @Test
    public void photoGalleryPagesTheMerchantsImagesAndBackCloses() throws Exception {
        MerChantInfoActivity detail = open(MerChantInfoActivity.class, "101", false).get();
        // The gallery is built from the intent the detail screen started on the image click, so it
        // gets exactly the extras the app passes.
        detail.findViewById(R.id.iv_mer_image).performClick();
        ShowPictureActivity gallery = Robolectric.buildActivity(ShowPictureActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // tv_num holds the image count and tv_position the 1-based page, so moving to page index 1
        // shows "2".
        assertEquals("2", text(gallery, R.id.tv_num));
        assertEquals("1", text(gallery, R.id.tv_position));
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2", text(gallery, R.id.tv_position));
        gallery.findViewById(R.id.menu_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    /**
     * Merchant 102 has one number, so a click on the phone row starts the dial intent directly.
     * Merchant 101 has two, so the click only shows lv_mobile and the user picks a number from the
     * list.
     */
    @Test
    public void oneNumberIsCalledAtOnceSeveralOpenTheirList() throws Exception {
        MerChantInfoActivity one = open(MerChantInfoActivity.class, "102", false).get();
        one.findViewById(R.id.rl_phone).performClick();
        assertEquals("tel:021-60000102", shadowOf(one).getNextStartedActivity().getData().toString());

        MerChantInfoActivity two = open(MerChantInfoActivity.class, "101", false).get();
        two.findViewById(R.id.rl_phone).performClick();
        ListView numbers = two.findViewById(R.id.lv_mobile);
        assertEquals(View.VISIBLE, numbers.getVisibility());
        assertEquals(2, numbers.getAdapter().getCount());
        // Position 1 is the second number; dialing it also hides the list again.
        numbers.performItemClick(null, 1, 0);
        Intent dial = shadowOf(two).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getData().toString());
        assertEquals(View.GONE, numbers.getVisibility());
    }

    /**
     * The favourite state is kept by the server. Adding it on one screen must show the selected
     * icon on a fresh screen for 103, and removing it must restore the normal icon. waitFor polls
     * for the success toast because the update call returns asynchronously.
     */
    @Test
    public void favouriteAddsAndRemovesOnTheServerAndTheIconFollows() throws Exception {
        MerChantInfoActivity detail = open(MerChantInfoActivity.class, "103", true).get();
        ImageView star = detail.findViewById(R.id.menu_action);
        // The icon state is compared by the resource id the star's drawable was created from.
        assertEquals(R.mipmap.collect_normal, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        TestServer.waitFor(() -> detail.getString(R.string.add_collect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collect_select, shadowOf(star.getDrawable()).getCreatedFromResId());
        // the server keeps it: a new visit shows it
        MerChantInfoActivity again = open(MerChantInfoActivity.class, "103", true).get();
        ImageView kept = again.findViewById(R.id.menu_action);
        assertEquals(R.mipmap.collect_select, shadowOf(kept.getDrawable()).getCreatedFromResId());
        kept.performClick();
        TestServer.waitFor(() -> again.getString(R.string.cancel_collect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collect_normal, shadowOf(kept.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouriteAsksForLoginWithoutUserAndKeepsTheIconOnAFailure() throws Exception {
        // Without a stored user, the star opens LoginActivity instead of calling the server.
        MerChantInfoActivity detail = open(MerChantInfoActivity.class, "104", false).get();
        detail.findViewById(R.id.menu_action).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        MerChantInfoActivity withUser = open(MerChantInfoActivity.class, "104", true).get();
        ImageView star = withUser.findViewById(R.id.menu_action);
        // failNext makes the next /api/favorite/update call fail, so the fail toast appears and
        // the star keeps the normal drawable.
        TestServer.failNext("/api/favorite/update");
        star.performClick();
        TestServer.waitFor(() -> withUser.getString(R.string.add_collect_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collect_normal, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareOpensTheShareScreenWithTheMerchantsPageForTheSyncedChannels() throws Exception {
        // HSDService's start command syncs the share channels. The test waits for
        // shareChannelsSuccess in sp_config before opening the screen; without it menu_share stays
        // gone, as in the sold-out test.
        TestServer.start();
        Robolectric.buildService(HSDService.class).create().startCommand(0, 1);
        TestServer.waitFor(() -> SharedPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sp_config", "shareChannelsSuccess"));
        MerChantInfoActivity detail = open(MerChantInfoActivity.class, "101", true).get();
        View share = detail.findViewById(R.id.menu_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The shared page is server_url followed by h5/merchant with the merchant's and the user's
        // ids as query parameters.
        assertEquals(detail.getString(R.string.server_url) + "h5/merchant?merId=101&userId=1012",
                ((SalesCard) intent.getSerializableExtra("salesCard")).getUrl());

        // The screen passes shareType 2; the 0 here is only the default getIntExtra returns if the
        // extra is absent.
        assertEquals(2, intent.getIntExtra("shareType", 0));

        // each channel hands the page to its stand-in, which answers as the user cancelling: the
        // screen closes with no toast (QQ answers at once, the others by starting the screen again)
        for (int channel : new int[] {R.id.btn_weixin_friends, R.id.btn_circle_friends, R.id.btn_qq_friends,
                R.id.btn_sina_weibo}) {
            // Each channel gets a freshly built screen from the same intent, because every
            // channel's answer finishes the screen.
            ActivityController<WXEntryActivity> screen = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
            assertEquals(View.VISIBLE, screen.get().findViewById(channel).getVisibility());
            screen.get().findViewById(channel).performClick();
            // Waits until the screen has either finished or started another activity, whichever
            // comes first.
            TestServer.waitFor(() -> screen.get().isFinishing() || shadowOf(screen.get()).peekNextStartedActivity() != null);
            // For a running activity, the restarted intent is handed back through newIntent, as
            // the system would do; processing it is what finishes the screen.
            if (!screen.get().isFinishing()) {
                screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
            }
            assertTrue(screen.get().isFinishing());
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        }
        // the QQ share writes its icon under OrderConstants.userName, which nothing sets: here the working folder
        new File(OrderConstants.userName + "icon_share.jpg").delete();
    }

    /** Opens a detail screen as a list does, with or without the seeded user, once it shows its answers. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, String merId, boolean withUser) throws Exception {
        TestServer.start();
        // the loading view turns without end, hidden too, every 10 ms: a frame takes less here
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
        // The stored user is cleared on every call, so withUser false always gives a screen
        // without a user, whatever an earlier open in the same test stored.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "sp_data", "user", null);
        if (withUser) {
            UserUtils.saveUser(JsonParser.getInstance().fromJson(USER, User.class), EncryptUtils.encrypt("hsd123"));
        }
        // The merchant id travels under the extra key merID. setup() takes the activity through
        // create, start and resume to a visible state.
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent().putExtra("merID", merId)).setup();
        // The screen counts as ready only when both hold: the loading view is gone and the comment
        // count is non-empty. A test that read the fields earlier could see empty views.
        TestServer.waitFor(() -> screen.get().findViewById(R.id.loading).getVisibility() == View.GONE
                && !text(screen.get(), R.id.tv_discuss_number).isEmpty());
        return screen;
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as the buy button,
     * whose label is read this way.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
