/*
 * Exercises order submission end to end under Robolectric and the local TestServer. A submit
 * screen is opened either from a merchant or popcorn detail page or straight from the server's
 * merchant JSON. The test then types amounts, phone numbers and SMS codes and reads either the
 * toast the screen shows or the Order the pay screen receives. Every check of what was saved goes
 * back to the server's test/orders listing, where the stored payment is 100 times the shown price
 * (84 shown, 8400 stored). The helpers share one pattern: click, then TestServer.waitFor on a
 * toast or a started activity, because server calls finish asynchronously.
 */
package com.jalnodex.HSD.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.my.SpecialDiscountActivity;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Submitting orders, from the merchant pages' buy buttons through the server to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitTest {

    /**
     * Some tests build submit screens directly without a detail page, so the server is started
     * before every test.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Starts from detail screen 120 with no stored user, so the order also has to log in by SMS
     * code.
     */
    @Test
    public void discountOrderFromTheMerchantLogsInBySmsAndOpensThePayScreen() throws Exception {
        Intent detail = new Intent().putExtra("merID", "120");
        MerChantInfoActivity merchant = Robolectric.buildActivity(MerChantInfoActivity.class, detail).setup().get();
        // The buy button does nothing until the merchant has loaded, so the click is repeated
        // inside waitFor until an activity has been started.
        TestServer.waitFor(() -> click(merchant, R.id.btn_buy) && shadowOf(merchant).peekNextStartedActivity() != null);
        OrderSubmitActivity submit = next(merchant, OrderSubmitActivity.class);
        fill(submit, R.id.edit_expend_price, "100");
        submit.findViewById(R.id.btn_no_discount_amount).performClick();
        fill(submit, R.id.edit_no_discount_amount, "20", R.id.edit_username, "13700001301");
        // A spend of 100 with 20 marked as not discountable shows 84; the server stores this as
        // payment 8400 and noDiscountAmount 2000.
        assertEquals("84", text(submit, R.id.text_pay_price));
        submit(submit, R.id.btn_get_check_code, string(R.string.common_send_success));
        // After a successful send, the button counts down from 60 seconds in the check_code_retry
        // format.
        assertEquals(String.format(string(R.string.check_code_retry), 60), text(submit, R.id.btn_get_check_code));
        // smsCode reads the code the server issued for this number, so no real SMS is involved.
        fill(submit, R.id.edit_check_code, TestServer.smsCode("13700001301"));
        submit.findViewById(R.id.btn_submit_order).performClick();
        Order paying = payScreen(submit);

        // The SMS login stored a user, and that user's id is used to find the new order on the
        // server.
        JSONObject stored = stored(saved().getUserId(), paying.getOrderId());
        assertEquals("13700001301", saved().getMobile());
        assertEquals(paying.getOrderNum(), stored.getString("orderNum"));
        assertEquals(8400, stored.getInt("payment"));
        assertEquals(2000, stored.getInt("noDiscountAmount"));
        assertEquals(1, stored.getInt("orderStatus"));
    }

    @Test
    public void discountOrderChecksEachInputAndShowsTheServersRefusals() throws Exception {
        // The server's merchant JSON is fetched and its amount raised, so the screen allows more
        // than the server does. This lets the client checks pass and makes the server's own
        // refusal show later.
        JSONObject stale = get("api/merchant/info?merId=120").put("amount", "550000");
        OrderSubmitActivity submit = submitScreen(OrderSubmitActivity.class, stale, null);
        // Each submit shows one toast and the checks come in a fixed order: empty amount, too
        // small at 4, refused at 6000 but accepted at 5200 against the raised amount, a
        // non-discount part not below the total, then a missing phone.
        submit(submit, R.id.btn_submit_order, string(R.string.amount_payment_empty));
        fill(submit, R.id.edit_expend_price, "4");
        submit(submit, R.id.btn_submit_order, string(R.string.amount_payment_too_small));
        fill(submit, R.id.edit_expend_price, "6000");
        submit(submit, R.id.btn_submit_order, string(R.string.amount_payment_error));
        fill(submit, R.id.edit_expend_price, "5200");
        submit.findViewById(R.id.btn_no_discount_amount).performClick();
        fill(submit, R.id.edit_no_discount_amount, "5200");
        submit(submit, R.id.btn_submit_order, string(R.string.amount_payment_no_above));
        // The second click on the toggle takes the non-discount part out of the check again.
        submit.findViewById(R.id.btn_no_discount_amount).performClick();
        submit(submit, R.id.btn_submit_order, string(R.string.login_username_empty));
        fill(submit, R.id.edit_username, "1370000130");
        // A ten-digit number fails the phone check as soon as a code is requested.
        submit(submit, R.id.btn_get_check_code, string(R.string.login_username_error));
        fill(submit, R.id.edit_username, "13700001302");
        submit(submit, R.id.btn_submit_order, string(R.string.check_code_hint));
        // Without a stored user, the coupon row opens LoginActivity instead of the coupon list.
        submit.findViewById(R.id.ll_special_discount).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        // While the countdown runs the send button is disabled; idling the main looper for 61 s
        // outlasts the 60 s countdown and brings back the get-code label and the enabled state.
        submit(submit, R.id.btn_get_check_code, string(R.string.common_send_success));
        assertFalse(submit.findViewById(R.id.btn_get_check_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(string(R.string.get_check_code), text(submit, R.id.btn_get_check_code));
        assertTrue(submit.findViewById(R.id.btn_get_check_code).isEnabled());
        fill(submit, R.id.edit_check_code, TestServer.smsCode("13700001302"));
        // the page's stock was stale: the server's is lower
        submit(submit, R.id.btn_submit_order, "消费金额超出商户可售额度");
        fill(submit, R.id.edit_expend_price, "100");
        // failNext makes the next submit call fail, which the screen reports as network_offline.
        // The order count of 0 afterwards shows that no order reached the server for this new
        // user.
        TestServer.failNext("/api/order/submit");
        submit(submit, R.id.btn_submit_order, string(R.string.network_offline));
        assertEquals(0, get("test/orders?userId=" + saved().getUserId()).getJSONArray("orders").length());
    }

    @Test
    public void couponFromTheServerComesOffTheOrderWithinItsLimit() throws Exception {
        // User 1013 is stored directly, so the screen submits without an SMS code and the coupon
        // list shows this user's coupons from the server.
        logIn("1013", "13800138013");
        OrderSubmitActivity submit = submitScreen(OrderSubmitActivity.class, get("api/merchant/info?merId=120"), null);
        fill(submit, R.id.edit_expend_price, "100");
        submit.findViewById(R.id.ll_special_discount).performClick();
        // The request intent is peeked before next() consumes it, because receiveResult later
        // needs that exact intent.
        Intent toCoupons = shadowOf(submit).peekNextStartedActivity();
        SpecialDiscountActivity coupons = next(submit, SpecialDiscountActivity.class);
        ListView list = coupons.findViewById(R.id.list_special_discount);
        TestServer.waitFor(() -> coupons.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE);
        // The list's adapter is a HeaderViewListAdapter around ten coupons; the wrapped count
        // leaves out the extra views.
        assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // the newest coupon asks for 200 yuan at least
        ShadowToast.reset();
        // The coupon at position 1 has a minimum of 200, so against a spend of 100 it is refused
        // with 200 in the toast.
        list.performItemClick(null, 1, 0);
        assertTrue(ShadowToast.showedToast(String.format(string(R.string.special_discount_error), "200")));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Clicking the last view of the wrapper loads one more coupon, bringing the wrapped count
        // to 11. Position 11 then picks a coupon that fits, which finishes the list screen.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        TestServer.waitFor(() -> adapter.getWrappedAdapter().getCount() == 11);
        list.performItemClick(null, 11, 0);
        assertTrue(coupons.isFinishing());

        // The list's result intent is fed back as onActivityResult would deliver it: 10 off gives
        // a pay price of 70, stored as payment 7000 with couponId 4001.
        shadowOf(submit).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("10", text(submit, R.id.text_special_discount_price));
        assertEquals("70", text(submit, R.id.text_pay_price));
        submit.findViewById(R.id.btn_submit_order).performClick();
        JSONObject stored = stored("1013", payScreen(submit).getOrderId());
        assertEquals(7000, stored.getInt("payment"));
        assertEquals(4001, stored.getInt("couponId"));
        // At a spend of 40 the chosen coupon's minimum of 50 is not met. Submitting is refused,
        // the coupon line falls to 0 and the pay price becomes 32.
        fill(submit, R.id.edit_expend_price, "40");
        submit(submit, R.id.btn_submit_order, String.format(string(R.string.special_discount_error), "50"));
        assertEquals("0", text(submit, R.id.text_special_discount_price));
        assertEquals("32", text(submit, R.id.text_pay_price));
    }

    /**
     * Popcorn merchant 202 first shows 25 yuan. Once a code is requested for a new number, the
     * screen switches to 10 yuan and disables the quantity control, so the order is one item at
     * 1000.
     */
    @Test
    public void firstPopcornOrderIsLockedToOneAtTheFirstPrice() throws Exception {
        Intent detail = new Intent().putExtra("merID", "202");
        PopcornInfoActivity popcorn = Robolectric.buildActivity(PopcornInfoActivity.class, detail).setup().get();
        TestServer.waitFor(() -> click(popcorn, R.id.btn_buy) && shadowOf(popcorn).peekNextStartedActivity() != null);
        OrderSubmitPopcornActivity submit = next(popcorn, OrderSubmitPopcornActivity.class);
        assertEquals("25元", text(submit, R.id.text_unit_price));
        fill(submit, R.id.edit_username, "13700001303");
        submit(submit, R.id.btn_get_check_code, string(R.string.common_send_success));
        // The price change arrives asynchronously after the send, so it is polled rather than read
        // at once.
        TestServer.waitFor(() -> "10元".equals(text(submit, R.id.text_unit_price)));
        assertFalse(submit.findViewById(R.id.view_add_sub).isEnabled());
        fill(submit, R.id.edit_check_code, TestServer.smsCode("13700001303"));
        submit.findViewById(R.id.btn_submit_order).performClick();
        Order paying = payScreen(submit);

        JSONObject stored = stored(saved().getUserId(), paying.getOrderId());
        // amount is compared with the 4000 the server stores for this order.
        assertEquals(1000, stored.getInt("payment"));
        assertEquals(1, stored.getInt("buyCount"));
        assertEquals(4000, stored.getInt("amount"));
    }

    /**
     * xhdpi fixes the density at 2, so the 80 dp minimum width of the number field reads as 160
     * pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void repeatPopcornOrderIsPricedByItsQuantity() throws Exception {
        logIn("1014", "13800138014");
        OrderSubmitPopcornActivity submit = submitScreen(OrderSubmitPopcornActivity.class,
                get("api/merchant/popcorn-info?merId=201"), null);
        // For user 1014, the unit price settles at 35 yuan once the server has answered.
        TestServer.waitFor(() -> "35元".equals(text(submit, R.id.text_unit_price)));
        ViewGroup count = submit.findViewById(R.id.view_add_sub);
        // the number field is at least 80 dp wide
        assertEquals(160, ((ViewGroup) count.getChildAt(0)).getChildAt(1).getMinimumWidth());
        // The child tagged "+" raises the quantity to 2, giving a total of 70, a stored payment of
        // 7000 and buyCount 2.
        count.findViewWithTag("+").performClick();
        assertEquals("70", text(submit, R.id.text_total_price));
        submit.findViewById(R.id.btn_submit_order).performClick();
        Order paying = payScreen(submit);

        JSONObject stored = stored("1014", paying.getOrderId());
        assertEquals(7000, stored.getInt("payment"));
        assertEquals(2, stored.getInt("buyCount"));
    }

    /**
     * Passing a stored order number makes both submit screens update that unpaid order. The order
     * count for 1014 is taken before and compared after to show that no order was added.
     */
    @Test
    public void unpaidOrdersResumedFromTheirDetailAreUpdatedOnTheServer() throws Exception {
        logIn("1014", "13800138014");
        int orders = get("test/orders?userId=1014").getJSONArray("orders").length();
        OrderSubmitActivity submit = submitScreen(OrderSubmitActivity.class, resumed(5006), "20240601005006");
        fill(submit, R.id.edit_expend_price, "200");
        submit.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("20240601005006", payScreen(submit).getOrderNum());
        // A new spend of 200 on resumed order 5006 is stored as payment 16000.
        assertEquals(16000, stored("1014", 5006).getInt("payment"));

        OrderSubmitPopcornActivity popcorn = submitScreen(OrderSubmitPopcornActivity.class, resumed(5007), "20240601005007");
        TestServer.waitFor(() -> "10元".equals(text(popcorn, R.id.text_unit_price)));
        popcorn.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("20240601005007", payScreen(popcorn).getOrderNum());
        assertEquals(orders, get("test/orders?userId=1014").getJSONArray("orders").length());
    }

    /** The merchant the order detail builds from an unpaid order for the submit screens. */
    private static JSONObject resumed(int orderId) throws Exception {
        // Field names are mapped from the stored order to the merchant: storeAmount becomes
        // amount, amount becomes expendPrice, payment becomes payAmount and category becomes
        // productType.
        JSONObject order = stored("1014", orderId);
        return new JSONObject().put("merId", order.getString("merId")).put("merName", order.getString("merName"))
                .put("discount", order.getDouble("discount")).put("amount", order.getString("storeAmount"))
                .put("expendPrice", order.getInt("amount")).put("payAmount", order.getInt("payment"))
                .put("productType", order.getString("category")).put("price", order.getString("price"))
                .put("firstPrice", order.getString("firstPrice")).put("couponId", order.getString("couponId"));
    }

    /**
     * The merchant goes in as the entity extra, parsed by ServerApi.fromJson. The tests pass null
     * as orderNum for a new order and the stored number to resume one.
     */
    private static <T extends Activity> T submitScreen(Class<T> type, JSONObject merchant, String orderNum) {
        Intent intent = new Intent().putExtra("entity", ServerApi.fromJson(merchant.toString(), Merchant.class))
                .putExtra("orderNum", orderNum);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the pay screen the submit screen opens, and reads the order it is given. */
    private static Order payScreen(Activity submit) throws Exception {
        TestServer.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent intent = shadowOf(submit).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), intent.getComponent().getClassName());
        return (Order) intent.getSerializableExtra("entity");
    }

    /**
     * Stores a user with only an id and a mobile; the coupon and popcorn tests then submit without
     * an SMS code.
     */
    private static void logIn(String userId, String mobile) {
        UserUtils.saveUser(ServerApi.fromJson("{\"userId\":\"" + userId + "\",\"mobile\":\"" + mobile + "\"}", User.class),
                EncryptUtils.encrypt("hsd123"));
    }

    /**
     * Looks the order up by id in the user's test/orders listing. An unknown id fails the test
     * with an AssertionError instead of returning null.
     */
    public static JSONObject stored(String userId, int orderId) throws Exception {
        JSONArray orders = get("test/orders?userId=" + userId).getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getInt("orderId") == orderId) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Reads the whole response and returns its data object; a body without data makes org.json
     * throw a JSONException.
     */
    private static JSONObject get(String path) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + path;
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** Clicks the view (a detail page's buy button does nothing until the merchant has come). */
    private static boolean click(Activity screen, int id) {
        return screen.findViewById(id).performClick();
    }

    /** Clicks the button and waits for the toast it leads to. */
    private static void submit(Activity screen, int button, String toast) throws Exception {
        // The reset comes first so that an earlier identical toast can't satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** Types each text into the field of the id before it. */
    private static void fill(Activity screen, Object... idsAndTexts) {
        // Arguments alternate id and text; an odd count ends in an ArrayIndexOutOfBoundsException
        // on the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Consumes the next started intent, checks its target class and builds that activity from it,
     * so the new screen gets the same extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The user stored under "user" in sp_data, which the SMS login replaces.
     */
    private static User saved() {
        return (User) SharedPrefs.get(RuntimeEnvironment.getApplication(), "sp_data", "user");
    }
}
