/*
 * Drives the app's order screens under Robolectric against TestServer, checking what each list and
 * detail screen shows and what each tap starts. A test saves a user, may run sync() so the service
 * stores refund reasons, comment aspects and share settings, opens a screen, then polls
 * TestServer.waitFor until the asynchronous answer is on screen. The helpers read rows through the
 * list adapter rather than laid-out children and flatten them into text joined by " | ". next and
 * getNextStartedActivity each consume one intent from Robolectric's queue of started activities,
 * so the order of taps and checks matters.
 */
package com.jalnodex.HSD.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDService;
import com.jalnodex.HSD.comment.WriteCommentActivity;
import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.merchant.OrderSubmitActivity;
import com.jalnodex.HSD.merchant.OrderSubmitTest;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UrlParams;
import com.jalnodex.HSD.util.UserUtils;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The My tab's orders (coupons, orders, detail, refund, orders awaiting review, red-packet
 * share), each from its screen through ServerApi to the replacement server and back. User 1015's
 * orders are only read; user 1017's are changed, each by one test.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void startServer() throws Exception {
        // The server is started before each test because every screen below loads its data from
        // it; the counts, names and codes asserted are its seeded data.
        TestServer.start();
        // the loading view turns without end every 10 ms: a frame takes less here, or the looper is never idle
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
    }

    @Test
    public void myCouponsListThePaidOrdersWithCheckCodesPagedAndOpenTheDetail() throws Exception {
        saveUser("1015");
        // The first order-list request fails, so the screen shows its network view; retry then
        // waits for that view and taps it, which also checks that the screen can load again after
        // a failure.
        TestServer.failNext("/api/order/list");
        CouponActivity coupons = next(myTab(R.id.fl_coupon), CouponActivity.class);
        retry(coupons);
        ListView list = (ListView) coupons.findViewById(R.id.list_coupons);
        // rows() reads the wrapped adapter, so the pull header and load-more footer are not
        // counted: the first page holds 10 orders and load more adds an eleventh.
        TestServer.waitFor(() -> rows(list).size() == 10);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("金鼎火锅") && rows(list).get(0).contains("5101 0000 0001"));
        loadMore(list);
        TestServer.waitFor(() -> rows(list).size() == 11);
        assertTrue(rows(list).get(10), rows(list).get(10).startsWith("星光影城") && rows(list).get(10).contains("5111 0000 0011"));
        // the pull header's and the footer's rows open nothing
        list.performItemClick(null, 0, 0);
        // ListView positions count the header: the header is at 0 and the 11 orders at 1 to 11, so
        // the footer is at 1 + 11 = 12.
        list.performItemClick(null, 12, 0);
        assertNull(shadowOf(coupons).getNextStartedActivity());

        // Position 1 is the first order, the one with check code 5101 0000 0001, so its detail
        // must show that code.
        list.performItemClick(null, 1, 0);
        OrderDetailActivity detail = next(coupons, OrderDetailActivity.class);
        TestServer.waitFor(() -> detail.order != null);
        assertEquals(string(R.string.order_coupon), text(detail, R.id.common_text_title));
        assertEquals("5101 0000 0001", text(detail, R.id.text_check_code));
        assertEquals(string(R.string.order_status2), text(detail, R.id.text_order_status));
    }

    @Test
    public void myOrdersTabsListTheUsersOrdersAndTheRowButtonPaysOrReviews() throws Exception {
        saveUser("1015");
        TestServer.failNext("/api/order/list");
        OrderNavigationActivityNew orders = next(myTab(R.id.btn_order), OrderNavigationActivityNew.class);
        ListView all = tab(orders, 0);
        // The network view belongs to the current tab's fragment, not to the activity, so retry is
        // given that fragment's view.
        retry(orders.findFragmentByTag(orders.tabHost.getCurrentTabTag()).getView());
        TestServer.waitFor(() -> rows(all).size() == 10);
        loadMore(all);
        TestServer.waitFor(() -> rows(all).size() == 15);
        // Expected status keys in row order: the ten of the first page, then the five the second
        // page adds (10 + 5 = 15); each key is turned into its shown text through OrderConstants'
        // status map.
        String[] statuses = {"2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "1", "6", "3", "4", "7"};
        for (int i = 0; i < statuses.length; i++) {
            assertTrue(rows(all).get(i), rows(all).get(i).contains(OrderConstants.getOrderStatusMap().get(statuses[i])));
        }
        // Row 10, the eleventh, has status 1; its button resumes payment, so it starts
        // OrderSubmitActivity with that order's number.
        row(all, 10).findViewById(R.id.btn_handler).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20240511005112", pay.getStringExtra("orderNum"));

        // Switching tabs loads another list; this one must hold no row with the text of status 1,
        // the status whose button pays.
        ListView unconsumed = tab(orders, 1);
        TestServer.waitFor(() -> rows(unconsumed).size() == 10);
        assertFalse(rows(unconsumed).toString().contains(string(R.string.order_status1)));
        ListView awaitingReview = tab(orders, 2);
        TestServer.waitFor(() -> rows(awaitingReview).size() == 1);
        assertTrue(rows(awaitingReview).get(0).contains("湖畔小馆"));
        row(awaitingReview, 0).findViewById(R.id.btn_handler).performClick();
        Intent review = shadowOf(orders).getNextStartedActivity();
        assertEquals(WriteCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(5113, ((Order) review.getSerializableExtra("entity")).getOrderId());
        ListView refunds = tab(orders, 3);
        TestServer.waitFor(() -> rows(refunds).size() == 2);
        assertTrue(rows(refunds).toString().contains(string(R.string.order_status4)));
    }

    @Test
    public void anUnpaidDiscountOrderResumedFromItsRowKeepsItsAmountAndCoupon() throws Exception {
        saveUser("1012");
        OrderNavigationActivityNew orders = Robolectric.buildActivity(OrderNavigationActivityNew.class).setup().get();
        ListView all = tab(orders, 0);
        TestServer.waitFor(() -> rows(all).size() == 1);
        row(all, 0).findViewById(R.id.btn_handler).performClick();
        OrderSubmitActivity submit = next(orders, OrderSubmitActivity.class);
        // The resumed order keeps what it was saved with: 100 spent, the coupon's name, and 70 to
        // pay.
        assertEquals("100", text(submit, R.id.edit_expend_price));
        assertEquals("王府井10元券", text(submit, R.id.text_special_discount_price));
        assertEquals("70", text(submit, R.id.text_pay_price));

        ((TextView) submit.findViewById(R.id.edit_expend_price)).setText("200");
        // The pay price follows the typed amount with the same coupon: 200 gives 150.
        assertEquals("150", text(submit, R.id.text_pay_price));
        submit.findViewById(R.id.btn_submit_order).performClick();
        TestServer.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        JSONObject stored = OrderSubmitTest.stored("1012", 5010);
        // The server stores the pay price times 100 (150 gives 15000) and the coupon id kept from
        // the unpaid order.
        assertEquals(15000, stored.getInt("payment"));
        assertEquals(4030, stored.getInt("couponId"));
    }

    @Test
    public void orderDetailShowsTheServersOrderAndTheActionOfItsStatus() throws Exception {
        saveUser("1015");
        sync();
        OrderDetailActivity recent = detail(5101);
        // A recent paid order offers a refund; order 5102 offers no action, so its button is gone.
        assertEquals(View.VISIBLE, recent.findViewById(R.id.btn_handler).getVisibility());
        assertEquals(string(R.string.order_apply_refund), text(recent, R.id.btn_handler));
        assertEquals("金鼎火锅", text(recent, R.id.text_merchant_name));
        assertEquals(View.GONE, detail(5102).findViewById(R.id.btn_handler).getVisibility());

        // Unpaid and consumed orders reuse the same button: 5112's starts payment with its order
        // number, 5113's starts the review with the Order.
        OrderDetailActivity unpaid = detail(5112);
        unpaid.findViewById(R.id.btn_handler).performClick();
        assertEquals("20240511005112", next(unpaid, OrderSubmitActivity.class).getIntent().getStringExtra("orderNum"));
        OrderDetailActivity consumed = detail(5113);
        consumed.findViewById(R.id.btn_handler).performClick();
        assertEquals(5113, ((Order) shadowOf(consumed).getNextStartedActivity().getSerializableExtra("entity")).getOrderId());

        // The title bar's right button shares the merchant: WXEntryActivity gets share type 2 and
        // a SalesCard whose link is ServerApi's merchant share address for merchant 101 and the
        // saved user.
        recent.findViewById(R.id.btn_right).performClick();
        Intent share = shadowOf(recent).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("shareType", 0));
        assertEquals(ServerApi.getMerchantShareUrl("101", "1015"),
                ((com.jalnodex.HSD.entity.SalesCard) share.getSerializableExtra("salesCard")).getUrl());
    }

    @Test
    public void refundWithASyncedReasonMarksTheOrderRefundingAndRefreshesDetailAndLists() throws Exception {
        saveUser("1017");
        sync();
        // The order list is opened before the refund so its refund tab can be seen to gain the
        // refunded order afterwards without being opened again.
        OrderNavigationActivityNew orders = Robolectric.buildActivity(OrderNavigationActivityNew.class).setup().get();
        ListView refunds = tab(orders, 3);
        OrderDetailActivity detail = detail(5201);
        detail.findViewById(R.id.btn_handler).performClick();
        OrderRefundActivity refund = next(detail, OrderRefundActivity.class);
        ListView reasons = (ListView) refund.findViewById(R.id.list_reasons);
        // The four reasons are the ones sync() stored; the last is the other-reason entry.
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals(string(R.string.refund_other_reason), texts(reasons.getAdapter().getView(3, null, reasons)));

        // With no reason chosen the first toast asks for one; with the other reason chosen but no
        // text typed the second asks for that text.
        confirm(refund, string(R.string.refund_reason_empty));
        reasons.performItemClick(null, 3, 0);
        confirm(refund, string(R.string.refund_other_reason_empty));
        reasons.performItemClick(null, 0, 0);
        refund.findViewById(R.id.btn_refund_confirm).performClick();
        TestServer.waitFor(() -> shadowOf(refund).peekNextStartedActivity() != null);
        assertEquals(OrderRefundSuccessActivity.class.getName(),
                shadowOf(refund).getNextStartedActivity().getComponent().getClassName());
        // The already-open detail screen refreshes after the refund: status 3 shown, action button
        // gone, and one row in the refund tab.
        TestServer.waitFor(() -> string(R.string.order_status3).equals(text(detail, R.id.text_order_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_handler).getVisibility());
        TestServer.waitFor(() -> rows(refunds).size() == 1);
        assertTrue(rows(refunds).get(0).contains(string(R.string.order_status3)));

        // Confirming again on the same screen asks to refund an order already refunding; the
        // server's refusal is shown as the toast.
        confirm(refund, "该订单不能退款");
        TestServer.failNext("/api/order/refund");
        // A failed request shows the offline toast and leaves the refund screen open.
        confirm(refund, string(R.string.network_offline));
        assertFalse(refund.isFinishing());
    }

    @Test
    public void ordersAwaitingReviewAreReviewedFromTheirRowAndLeaveTheList() throws Exception {
        saveUser("1017");
        sync();
        OrderNoCommentActivity awaiting = next(myTab(R.id.btn_no_comment), OrderNoCommentActivity.class);
        ListView list = (ListView) awaiting.findViewById(R.id.list_orders);
        TestServer.waitFor(() -> rows(list).toString().contains("湖畔茶室"));
        row(list, rows(list).get(0).contains("湖畔茶室") ? 0 : 1).findViewById(R.id.btn_handler).performClick();
        WriteCommentActivity review = next(awaiting, WriteCommentActivity.class);
        ViewGroup aspects = (ViewGroup) review.findViewById(R.id.ll_star_box);
        // Two aspect bars, as the comment settings stored by sync() give; every one is rated
        // before submit.
        assertEquals(2, aspects.getChildCount());
        ((com.jalnodex.HSD.widget.StarBar) review.findViewById(R.id.sb_totality)).getScoreBar().setRating(4);
        for (int i = 0; i < aspects.getChildCount(); i++) {
            ((com.jalnodex.HSD.widget.StarBar) aspects.getChildAt(i)).getScoreBar().setRating(5);
        }
        review.findViewById(R.id.btn_submit).performClick();
        // The review screen closes on success, and the awaiting list, still open behind it, then
        // drops the order.
        TestServer.waitFor(review::isFinishing);
        TestServer.waitFor(() -> !rows(list).toString().contains("湖畔茶室"));
    }

    @Test
    public void aReviewedOrdersRedPacketIsSharedWithTheEncryptedLinkWhenTheCampaignAllows() throws Exception {
        saveUser("1015");
        sync();
        OrderDetailActivity unconsumed = detail(5102);
        OrderDetailActivity done = detail(5116);
        // The reviewed order's red-packet button turns visible only later, so it is awaited; the
        // unconsumed order 5102 never shows it.
        TestServer.waitFor(() -> done.findViewById(R.id.btn_red_packets).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unconsumed.findViewById(R.id.btn_red_packets).getVisibility());
        done.findViewById(R.id.btn_red_packets).performClick();
        WXEntryActivity share = next(done, WXEntryActivity.class);
        // Requests already sent earlier are counted first, so the new one is found at index sent.
        int sent = WXAPIStandIn.sentRequests().size();
        share.findViewById(R.id.btn_weixin_friends).performClick();
        TestServer.waitFor(() -> WXAPIStandIn.sentRequests().size() > sent);

        String params = "{\"orderId\":5116,\"shareWay\":\"1\",\"customerId\":\"1015\",\"ruleId\":\"32\",\"key\":\"share\"}";
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.sentRequests().get(sent);
        // The shared link is the server address plus h5/redpacket, with the order, share way, user
        // and rule as JSON, encrypted by EncryptUtils and then URL-encoded.
        assertEquals(string(R.string.server_url) + "h5/redpacket?params=" + UrlParams.encode(EncryptUtils.encrypt(params)),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("消费红包", req.message.title);
    }

    /** Saves the seeded user as a login would; its mobile ends in its id's last two digits. */
    public static void saveUser(String userId) {
        // For "1015", substring(2) is "15", so the mobile is 13800138015; 1015 gets one nickname
        // and every other id the other.
        User user = ServerApi.fromJson("{\"userId\":\"" + userId + "\",\"mobile\":\"138001380" + userId.substring(2)
                + "\",\"nickName\":\"" + ("1015".equals(userId) ? "小湖" : "小溪") + "\"}", User.class);
        UserUtils.saveUser(user, EncryptUtils.encrypt("hsd123"));
    }

    /** Runs the service the welcome screen starts, until it has logged the user in again and stored the server's lists. */
    public static void sync() throws Exception {
        // startCommand(0, 1) runs the service as a start would; all five flags are awaited, not
        // only the login, so tests that read refund reasons, comment aspects or share channels do
        // not race the service.
        Robolectric.buildService(HSDService.class).create().startCommand(0, 1);
        TestServer.waitFor(() -> SharedPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sp_config", "loginSuccess")
                && SharedPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sp_config", "ConfigsSuccess")
                && SharedPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sp_config", "commentSetListSuccess")
                && SharedPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sp_config", "refundReasonListSuccess")
                && SharedPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sp_config", "shareChannelsSuccess"));
    }

    /** The main screen after a tap on this entry of its My tab. */
    public static MainActivity myTab(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user menu shows the My tab; the entry id must be in that tab's fragment view, or
        // findViewById gives null and the tap throws.
        main.findViewById(R.id.user_menu).performClick();
        main.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(entry).performClick();
        return main;
    }

    public static OrderDetailActivity detail(int orderId) throws Exception {
        // The screen gets an Order holding only its id; everything else it shows comes from the
        // server, hence the wait for order.
        Intent intent = new Intent().putExtra("entity", ServerApi.fromJson("{\"orderId\":" + orderId + "}", Order.class));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> detail.order != null);
        return detail;
    }

    private static ListView tab(OrderNavigationActivityNew orders, int index) {
        orders.tabHost.setCurrentTab(index);
        // Idling the main looper lets the tab's fragment be created, so its view exists when the
        // list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) orders.findFragmentByTag(orders.tabHost.getCurrentTabTag()).getView().findViewById(R.id.list_orders);
    }

    /** Waits for the screen's network view and taps it to load again. */
    public static void retry(Object screen) throws Exception {
        // A screen whose network view sits in a fragment is passed as that fragment's View, hence
        // both kinds.
        View retry = screen instanceof Activity ? ((Activity) screen).findViewById(R.id.network_unavailable)
                : ((View) screen).findViewById(R.id.network_unavailable);
        TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
    }

    private static void confirm(OrderRefundActivity refund, String toast) throws Exception {
        // Cleared first so a toast from an earlier confirm, with the same or other text, cannot
        // satisfy this wait.
        ShadowToast.reset();
        refund.findViewById(R.id.btn_refund_confirm).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** A tap on the list's load-more footer. */
    public static void loadMore(ListView list) {
        // The adapter's count includes header and footer, so the last position is the footer: with
        // one header and 10 rows the count is 12 and the footer is at 11. Its view is built afresh
        // and clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** The row's view as the list's adapter shows it. */
    public static View row(ListView list, int index) {
        // The wrapped adapter is read, so index 0 is the first order, while performItemClick
        // positions count the header; a list without header or footer fails the cast.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
    }

    /** The visible texts of each row of the list, " | " between them. */
    public static List<String> rows(ListView list) {
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            texts.add(texts(rows.getView(i, null, list)));
        }
        return texts;
    }

    public static String texts(View view) {
        // GONE and INVISIBLE views give an empty string, a TextView (buttons included) gives its
        // text, and a group joins its children's non-empty texts with no separator before the
        // first: children "A", "" and "B" give "A | B". Any other view gives "".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(text.isEmpty() || texts.length() == 0 ? "" : " | ").append(text);
        }
        return texts.toString();
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent, checks its target class and builds that activity from
        // the same intent so its extras arrive; with nothing started the intent is null and this
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
