/*
 * Tests a merchant's review list. In the first test it is opened from merchant 105's page, loads
 * ten reviews newest first, and loads the last one when the footer is tapped. In the second test a
 * first load that fails shows a retry view, and a tap on retry loads the list and hides that view.
 * Rows are read by inflating them from the list's adapter.
 */
package com.jalnodex.HSD.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.MerChantInfoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MerCommentListActivityTest {

    @Test
    public void reviewsComeFromTheServerNewestFirstAndPaged() throws Exception {
        // Merchant 105 has 11 reviews, so the list needs a second page for the last one.
        MerChantInfoActivity detail = MerChantInfoActivityTest.open(MerChantInfoActivity.class, "105", false).get();
        assertEquals("11条评价", MerChantInfoActivityTest.text(detail, R.id.tv_discuss_number));
        // The tap only records the started intent; the review list is built from that intent, so
        // it gets the extras the merchant page passed.
        detail.findViewById(R.id.rl_discuss).performClick();
        MerCommentListActivity reviews = Robolectric.buildActivity(MerCommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = reviews.findViewById(R.id.lv_discuss);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12); // 10 rows, header, footer
        // Position 0 is the header, so position 1 holds the newest review, 食客11.
        assertEquals("食客11", name(list, 1));
        // Position 11 is the footer: 10 rows after the header at 0.
        list.getAdapter().getView(11, null, list).performClick(); // load more
        // One more row, the 11th review, raises the count from 12 to 13.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 13);
        // The new row goes after the first page at position 11, and it is the oldest review, 食客1.
        assertEquals("食客1", name(list, 11));
    }

    @Test
    public void aNetworkErrorShowsRetryAndRetryLoadsAgain() throws Exception {
        TestServer.start();
        // the loading view turns without end, hidden too, every 10 ms: a frame takes less here
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
        // Only the first call to the reviews path fails, so the retry tap reaches the server
        // normally.
        TestServer.failNext("/api/merchant/comments");
        Activity reviews = Robolectric.buildActivity(MerCommentListActivity.class,
                new Intent().putExtra("merID", "101")).setup().get();
        View retry = reviews.findViewById(R.id.network_unavailable);
        TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        ListView list = reviews.findViewById(R.id.lv_discuss);
        // Counted like the first test, 4 is two reviews plus header and footer.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(View.GONE, retry.getVisibility());
    }

    /**
     * With a null convertView, getView inflates a new row for the position, so rows scrolled off
     * screen can be read as well.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }
}
