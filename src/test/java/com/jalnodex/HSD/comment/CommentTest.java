/*
 * Tests reviewing in two places: writing a review of an order, and listing the user's own reviews.
 * The user setup, sync and screen-opening steps are the static helpers of OrdersTest. TestServer
 * answers every ServerApi call, and failNext makes the next call to one path fail so that the
 * error toasts and retry views show. Forms are either reached from an order's detail screen or
 * built directly from an Order parsed from JSON, which picks the industry by merTag. The rate and
 * submit helpers drive the star bars and the submit button.
 */
package com.jalnodex.HSD.comment;

import static com.jalnodex.HSD.my.OrdersTest.detail;
import static com.jalnodex.HSD.my.OrdersTest.myTab;
import static com.jalnodex.HSD.my.OrdersTest.next;
import static com.jalnodex.HSD.my.OrdersTest.retry;
import static com.jalnodex.HSD.my.OrdersTest.rows;
import static com.jalnodex.HSD.my.OrdersTest.saveUser;
import static com.jalnodex.HSD.my.OrdersTest.string;
import static com.jalnodex.HSD.my.OrdersTest.sync;
import static com.jalnodex.HSD.my.OrdersTest.text;
import static com.jalnodex.HSD.my.OrdersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;
import com.jalnodex.HSD.my.OrderDetailActivity;
import com.jalnodex.HSD.widget.StarBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reviewing an order and the user's reviews, from their screens through ServerApi to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Runs before every test, so each test starts a fresh server and sets the short frame delay
     * before its activities are built.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // the loading view turns without end every 10 ms: a frame takes less here, or the looper is never idle
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
    }

    @Test
    public void aReviewRatesEveryAspectOfTheIndustryAndJoinsTheMerchantsCommentsAndScore() throws Exception {
        // User 1017 is saved and the app's lists are synced before order 5202's detail screen
        // opens; its action button leads to the review form.
        saveUser("1017");
        sync();
        OrderDetailActivity detail = detail(5202);
        detail.findViewById(R.id.btn_handler).performClick();
        WriteCommentActivity review = next(detail, WriteCommentActivity.class);
        ViewGroup aspects = (ViewGroup) review.findViewById(R.id.ll_star_box);
        // This order's industry has three aspects, and the second is named 环境.
        assertEquals(3, aspects.getChildCount());
        assertTrue(texts(aspects.getChildAt(1)).startsWith("环境"));
        View submit = review.findViewById(R.id.btn_submit);
        // The overall bar and the first two aspects are rated and the third is left empty, so
        // submit stays disabled; rating the third bar is what enables it.
        rate(review, 2, 3, 4);
        assertFalse(submit.isEnabled());
        ((StarBar) aspects.getChildAt(2)).getScoreBar().setRating(5);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The form closes only after the server accepts the review, so the test polls for
        // finishing instead of asserting it.
        TestServer.waitFor(review::isFinishing);

        assertEquals(string(R.string.add_comment_success), ShadowToast.getTextOfLatestToast());
        // The detail screen reloads the order with status 7, and the review button is hidden so
        // the order cannot be reviewed twice.
        TestServer.waitFor(() -> string(R.string.order_status7).equals(text(detail, R.id.text_order_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_handler).getVisibility());
        // Merchant 130's page is opened afresh. Its score, review count and list must already
        // include the review just sent, which is named 小溪.
        MerChantInfoActivity merchant = Robolectric.buildActivity(MerChantInfoActivity.class,
                new Intent().putExtra("merID", "130")).setup().get();
        TestServer.waitFor(() -> "3.0分".equals(text(merchant, R.id.tv_score)));
        TestServer.waitFor(() -> "2条评价".equals(text(merchant, R.id.tv_discuss_number)));
        assertTrue(texts(merchant.findViewById(R.id.lv_discuss)).contains("小溪"));
    }

    @Test
    public void aReviewTheServerRefusesOrCannotGetKeepsTheFormOpen() throws Exception {
        saveUser("1015");
        sync();
        // The form is built directly from JSON with merTag 1. It gets the overall rating plus
        // three aspect ratings, all 5.
        WriteCommentActivity review = form("{\"orderId\":5116,\"merTag\":1}");
        rate(review, 5, 5, 5, 5);
        // The first submit is refused by the server's answer (add_comment_fail). The second fails
        // at the network, because of failNext, and shows network_offline.
        submit(review, string(R.string.add_comment_fail));
        TestServer.failNext("/api/comment/add");
        submit(review, string(R.string.network_offline));
        // Neither failure closes the form, so the user can send again.
        assertFalse(review.isFinishing());
    }

    /**
     * At xhdpi a dimension resolves to a different pixel size, so the check shows that the aspect
     * name takes text_size_big as resolved for the device, within 0.01 px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theFormNamesTheIndustrysAspectsAtTheirSizeOrTakesTheOverallRatingAlone() throws Exception {
        saveUser("1015");
        sync();
        WriteCommentActivity review = form("{\"orderId\":5116,\"merTag\":1}");
        TextView aspect = ((ViewGroup) review.findViewById(R.id.ll_star_box)).getChildAt(0).findViewById(R.id.tv_name);
        assertEquals(review.getResources().getDimension(R.dimen.text_size_big), aspect.getTextSize(), 0.01f);

        // an industry the config has no aspects for
        review = form("{\"orderId\":5116,\"merTag\":9}");
        assertEquals(0, ((ViewGroup) review.findViewById(R.id.ll_star_box)).getChildCount());
        review.totalityBar.getScoreBar().setRating(4);
        assertTrue(review.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void myReviewsListTheUsersCommentsAndOpenTheirMerchantOrPopcornPage() throws Exception {
        saveUser("1015");
        // The first load of the user's reviews fails, so the list screen shows its retry view;
        // retry then loads the two reviews.
        TestServer.failNext("/api/comment/mine");
        MyCommentListActivity mine = next(myTab(R.id.btn_my_comment), MyCommentListActivity.class);
        retry(mine);
        ListView list = (ListView) mine.findViewById(R.id.lv_discuss);
        TestServer.waitFor(() -> rows(list).size() == 2);
        String discount = string(R.string.common_discount);
        // The cinema row carries no discount text while the restaurant row does, so the discount
        // label depends on the row.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("湖畔影院") && !rows(list).get(0).contains(discount));
        assertTrue(rows(list).get(1), rows(list).get(1).startsWith("湖畔小馆") && rows(list).get(1).contains(discount));

        // Position 0 is the list's header, so position 1 is the first review (the cinema), which
        // opens popcorn page 131; position 2 opens merchant page 130.
        list.performItemClick(null, 1, 0);
        Intent popcorn = shadowOf(mine).getNextStartedActivity();
        assertEquals(PopcornInfoActivity.class.getName(), popcorn.getComponent().getClassName());
        assertEquals("131", popcorn.getStringExtra("merID"));
        list.performItemClick(null, 2, 0);
        Intent merchant = shadowOf(mine).getNextStartedActivity();
        assertEquals(MerChantInfoActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("130", merchant.getStringExtra("merID"));
    }

    /**
     * Builds a form straight from an Order parsed from JSON, passed as the "entity" extra,
     * skipping the order screens.
     */
    private static WriteCommentActivity form(String order) {
        return Robolectric.buildActivity(WriteCommentActivity.class,
                new Intent().putExtra("entity", ServerApi.fromJson(order, Order.class))).setup().get();
    }

    /** Rates the overall bar, then the aspects in their order. */
    private static void rate(WriteCommentActivity review, int overall, int... aspects) {
        // Bars past the given values stay unrated. Each value goes to the bar at the same index,
        // so callers pass no more values than the form has aspect bars.
        review.totalityBar.getScoreBar().setRating(overall);
        ViewGroup bars = (ViewGroup) review.findViewById(R.id.ll_star_box);
        for (int i = 0; i < aspects.length; i++) {
            ((StarBar) bars.getChildAt(i)).getScoreBar().setRating(aspects[i]);
        }
    }

    private static void submit(WriteCommentActivity review, String toast) throws Exception {
        // Clearing earlier toasts means showedToast can only match a toast raised by this click.
        ShadowToast.reset();
        review.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }
}
