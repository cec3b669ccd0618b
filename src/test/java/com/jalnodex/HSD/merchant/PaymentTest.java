/*
 * Covers paying an order and the result screen under Robolectric, using orders the TestServer
 * holds for user 1014, who is stored before each test. A pay screen is built from a stored order
 * as the submit screens open it and counts as ready once zhifubaoReady is true. Whether a payment
 * ends paid depends on the notify URL given to PayTask or WXAPIStandIn, which the After method
 * clears. Results are checked on both sides: the PayResult the started screen receives, and the
 * order, merchant and coupon state read back from the server.
 */
package com.jalnodex.HSD.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDService;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.PayResult;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.CouponActivity;
import com.jalnodex.HSD.util.ConfigCache;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.wxapi.WXPayEntryActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Paying an order (user 1014's seeded orders) and the payment result, through the server and the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"1014\",\"mobile\":\"13800138014\"}", User.class),
                EncryptUtils.encrypt("hsd123"));
    }

    /**
     * The notify URLs are set through static calls, so they are cleared after each test and can't
     * carry over to the next.
     */
    @After
    public void unpaid() {
        PayTask.setPaidNotifyUrl(null);
        WXAPIStandIn.setPaidNotifyUrl(null);
    }

    @Test
    public void alipayPaidOpensTheResultWithTheServersCheckCode() throws Exception {
        JSONObject before = get("api/merchant/info?merId=120");
        // With the alipay-notify URL set, a confirmed payment ends with order 5002 at orderStatus
        // 2 and a result whose check code equals the server's.
        PayTask.setPaidNotifyUrl(url("api/pay/alipay-notify"));
        OrderPayActivity pay = payScreen(5002);
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        PayResult result = result(pay);

        JSONObject order = stored(5002);
        assertEquals(2, order.getInt("orderStatus"));
        assertEquals(order.getString("checkCode"), result.getCheckCode());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        JSONObject after = get("api/merchant/info?merId=120");
        // Paying order 5002 lowers merchant 120's amount by 10000 and raises number by 1.
        assertEquals(before.getLong("amount") - 10000, after.getLong("amount"));
        assertEquals(before.getInt("number") + 1, after.getInt("number"));
        // The user's first type-1 coupon is then expected at saleStatus 2.
        assertEquals(2, get("api/coupon/list?userId=1014&type=1").getJSONArray("saleList").getJSONObject(0).getInt("saleStatus"));
    }

    @Test
    public void alipayRefusedFailedOrUnconfirmedShowsWhy() throws Exception {
        // The server refuses order 5004, and its own message is shown as the toast.
        submit(payScreen(5004), R.id.btn_pay_confirm, "订单已支付或已关闭");
        OrderPayActivity pay = payScreen(5001);
        // The animation count is taken before the failing attempt, so the test can show that the
        // loading dialog's rotation stopped after the error.
        int turning = ValueAnimator.getCurrentAnimationsCount();
        TestServer.failNext("/api/pay/alipay");
        submit(pay, R.id.btn_pay_confirm, string(R.string.network_offline));
        shadowOf(Looper.getMainLooper()).idle();
        // the loading dialog's endless rotation ends with the dialog
        assertEquals(turning, ValueAnimator.getCurrentAnimationsCount());
        // With no notify URL set, the payment comes back unpaid and the screen shows cancel_pay.
        submit(pay, R.id.btn_pay_confirm, string(R.string.cancel_pay));
        // paid at the gateway, but its notice never reaches the server: polled every 3 s until 60 s are up
        PayTask.setPaidNotifyUrl(url("api/key"));
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && string(R.string.pay_wait).equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.loading_label))));
        ShadowToast.reset();
        // 57 s and then 4 s more bracket the 60 s limit: no timeout toast before it, one after it,
        // and the order stays at orderStatus 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertFalse(ShadowToast.showedToast(string(R.string.pay_time_out)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ShadowToast.showedToast(string(R.string.pay_time_out)));
        assertEquals(1, stored(5001).getInt("orderStatus"));
    }

    @Test
    public void weixinPaidOpensTheResultFromItsPayEntry() throws Exception {
        // A WeChat payment starts WXPayEntryActivity rather than a result screen. Building that
        // activity from the started intent lets it open the result with the server's check code
        // and finish both screens.
        WXAPIStandIn.setPaidNotifyUrl(url("api/pay/weixin-notify"));
        OrderPayActivity pay = payScreen(5003);
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        TestServer.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        PayResult result = result(entry);

        assertEquals(stored(5003).getString("checkCode"), result.getCheckCode());
        assertEquals(2, stored(5003).getInt("orderStatus"));
        assertTrue(entry.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weixinUnpaidShowsItsToastAndCloses() throws Exception {
        // flag 1: the page's price differs from the order's, so the order is paid under a new number
        OrderPayActivity pay = payScreen(5001, "1");
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        TestServer.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        // Without a notify URL the entry screen shows cancel_pay as soon as it is set up, and
        // finishes.
        assertTrue(ShadowToast.showedToast(string(R.string.cancel_pay)));
        assertTrue(entry.isFinishing());
        assertEquals(1, stored(5001).getInt("orderStatus"));
        // OrderPayActivity.order is static, so it can be read after the screen. It carries the
        // stored orderNum, which must differ from the stored orderFlowId.
        assertEquals(stored(5001).getString("orderNum"), OrderPayActivity.order.getOrderNum());
        assertFalse(OrderPayActivity.order.getOrderNum().equals(stored(5001).getString("orderFlowId")));
    }

    @Test
    public void aScreenOpenedWithoutAnOrderHasNothingToPay() throws Exception {
        // The intent has no entity extra; the screen still becomes ready, and a confirm click
        // leaves it open.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        TestServer.waitFor(() -> pay.zhifubaoReady);
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        assertFalse(pay.isFinishing());
    }

    @Test
    public void hqbWalletShowsTheMessageOnASixDigitPassword() throws Exception {
        OrderPayActivity pay = payScreen(5001);
        pay.findViewById(R.id.rl_hqb).performClick();
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        OrderPayHqbActivity hqb = next(pay, OrderPayHqbActivity.class);
        // The password view is a container whose first child is the EditText. Five digits open no
        // message dialog; the sixth digit opens it.
        EditText password = (EditText) ((ViewGroup) hqb.findViewById(R.id.edit_password)).getChildAt(0);
        password.setText("12345");
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.text_message) == null);
        password.setText("123456");
        assertEquals("恭喜您消费成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.text_message)));
        // btn_right closes the dialog. btn_close then finishes only the wallet screen and leaves
        // the pay screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        hqb.findViewById(R.id.btn_close).performClick();
        assertTrue(hqb.isFinishing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidResultShowsTheCodeAndThePaySuccessCampaign() throws Exception {
        syncConfig();
        PayResultActivity screen = resultScreen(5005);
        assertEquals("1234 5678 9012", text(screen, R.id.tv_coupon_code));
        assertEquals("60元", text(screen, R.id.tv_coupon_pay));
        WebView web = screen.findViewById(R.id.webView);
        TestServer.waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(url("h5/pay-success?orderId=5005"), shadowOf(web).getLastLoadedUrl());
        // btn_show_coupon opens CouponActivity and finishes the result screen.
        screen.findViewById(R.id.btn_show_coupon).performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resultWithoutACampaignShowsMerchantsYouMayLikeFromTheServer() throws Exception {
        syncConfig();
        // an order the server does not know has no pay-success campaign: merchants of its category and area follow
        Intent intent = new Intent().putExtra("order", ServerApi.fromJson("{\"orderId\":1,\"merId\":101,\"type\":\"火锅\","
                + "\"zone\":\"人民广场\",\"amount\":10000}", Order.class))
                .putExtra("payResult", ServerApi.fromJson("{\"payResult\":\"1\",\"checkCode\":\"1\"}", PayResult.class));
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_marchants);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Each name is written with a comma before and after it, so contains(",name,") only
        // matches a whole name.
        StringBuilder names = new StringBuilder(",");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((Merchant) list.getAdapter().getItem(i)).getMerName()).append(',');
        }
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
        // 美食 in 黄浦区: not 星光影城 (popcorn there), nor 悠然足浴 (elsewhere)
        assertTrue(names.toString(), names.toString().contains(",金鼎火锅,"));
        assertFalse(names.toString(), names.toString().contains("星光影城") || names.toString().contains("悠然足浴"));
    }

    /** The pay screen of the stored order, as the submit screens open it. */
    private static OrderPayActivity payScreen(int orderId) throws Exception {
        return payScreen(orderId, "0");
    }

    /**
     * The stored order's JSON is parsed into the entity extra and flag goes in as a string.
     * Waiting for zhifubaoReady makes sure confirm clicks come after the screen has finished its
     * setup.
     */
    private static OrderPayActivity payScreen(int orderId, String flag) throws Exception {
        Intent intent = new Intent().putExtra("entity", ServerApi.fromJson(stored(orderId).toString(), Order.class))
                .putExtra("flag", flag);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        TestServer.waitFor(() -> pay.zhifubaoReady);
        return pay;
    }

    /**
     * Builds the result screen with the server's own pay result for the order's number, as the
     * payment path delivers it.
     */
    private static PayResultActivity resultScreen(int orderId) throws Exception {
        JSONObject order = stored(orderId);
        PayResult payResult = ServerApi.fromJson(get("api/pay/result?userId=1014&orderNum="
                + order.getString("orderNum")).toString(), PayResult.class);
        Intent intent = new Intent().putExtra("order", ServerApi.fromJson(order.toString(), Order.class))
                .putExtra("payResult", payResult);
        return Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
    }

    /** Waits for the result screen the paying screen opens, and reads its answer. */
    private static PayResult result(Activity from) throws Exception {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), intent.getComponent().getClassName());
        PayResult result = (PayResult) intent.getSerializableExtra("payResult");
        // Every success path here must deliver payResult "1"; any other value fails the test.
        assertEquals("1", result.getPayResult());
        return result;
    }

    /** The config the app syncs at start (HSDService), which turns the pay-success campaign on. */
    private static void syncConfig() throws Exception {
        // startCommand runs the sync, and the wait holds until ConfigCache has a non-empty
        // paySuccess_activity_url.
        Robolectric.buildService(HSDService.class).create().startCommand(0, 1);
        TestServer.waitFor(() -> !ConfigCache.getValue(RuntimeEnvironment.getApplication(), "paySuccess_activity_url").isEmpty());
    }

    /**
     * Works like OrderSubmitTest.stored, but always for user 1014.
     */
    private static JSONObject stored(int orderId) throws Exception {
        JSONArray orders = get("test/orders?userId=1014").getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getInt("orderId") == orderId) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(url(path)).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /**
     * Paths are appended directly to server_url, so they are written without a leading slash, like
     * the h5/ paths.
     */
    private static String url(String path) {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url) + path;
    }

    /** Clicks the button and waits for the toast it leads to. */
    private static void submit(Activity screen, int button, String toast) throws Exception {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /**
     * A null view gives an empty string, so a dialog without the label makes a waitFor condition
     * false instead of throwing.
     */
    private static String text(View view) {
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
