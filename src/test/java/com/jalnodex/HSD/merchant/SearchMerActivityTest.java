/*
 * Drives the merchant search opened from Home's search box. search() starts TestServer, builds
 * MainActivity, waits for the home data to be saved, taps the search box and builds
 * SearchMerActivity from the intent that tap started. search(activity, keyword) types the keyword,
 * taps search and peeks at the results intent without removing it. The tests check three things:
 * the results screen, the history list kept in SharedPrefs "sp_data"/"search_history" with the
 * clear row always last, and the history's cap, re-search and clear.
 */
package com.jalnodex.HSD.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.fragment.SearchResultFragment;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchMerActivityTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void homeSearchShowsTheServersMatchesAndJoinsTheHistory() throws Exception {
        SearchMerActivity search = search();
        Intent results = search(search, "咖啡");
        // The results activity is built from the intent the search started. Its fragment in
        // R.id.content is the one that receives the server's matches.
        SearchResultFragment found = (SearchResultFragment) Robolectric.buildActivity(SearchResultActivity.class, results)
                .setup().get().getSupportFragmentManager().findFragmentById(R.id.content);
        // merchantAdapter stays null until the matches arrive. The test waits for it before
        // reading rows, otherwise the loop below would throw.
        TestServer.waitFor(() -> found.merchantAdapter != null);
        assertEquals(View.VISIBLE, found.getView().findViewById(R.id.menu_back).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < found.merchantAdapter.getCount(); i++) {
            // Each row is built by getView with a null convertView. The names therefore come from
            // the adapter's data in adapter order, not from rows already on screen.
            TextView name = found.merchantAdapter.getView(i, null, found.merchantListView).findViewById(R.id.tv_merchant_name);
            names.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("外滩咖啡", "街角咖啡"), names);
        TextView type = found.merchantAdapter.getView(0, null, found.merchantListView).findViewById(R.id.tv_mer_type);
        // The text size of the first row's type label must equal the text_list_size dimension.
        // Both are floats in pixels, so a small tolerance absorbs rounding.
        assertEquals(search.getResources().getDimension(R.dimen.text_list_size), type.getTextSize(), 0.01f);
        // the keyword leads the history, the clear row last
        assertEquals(Arrays.asList("咖啡", search.getString(R.string.btn_clear_history)),
                SharedPrefs.read(search, "sp_data", "search_history"));
        // The list shows one keyword plus the clear row, which makes 2.
        assertEquals(2, ((ListView) search.findViewById(R.id.lv_serch_history)).getAdapter().getCount());
    }

    @Test
    public void emptyKeywordOnlyToastsAndTheHistoryKeepsSevenKeywordsAboveItsClearRow() throws Exception {
        SearchMerActivity search = search();
        // An empty keyword only shows the Keywords_empty toast. The next assertion proves that no
        // results screen was started.
        search(search, "");
        assertEquals(search.getString(R.string.Keywords_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // Eight keywords are searched in turn, each going to the head of the list. With room for
        // seven, "a", the oldest, drops off.
        for (String keyword : new String[] {"a", "b", "c", "d", "e", "f", "g", "h"}) {
            search(search, keyword);
        }
        String clear = search.getString(R.string.btn_clear_history);
        // The order is newest first, "h" down to "b", and the clear row stays last no matter how
        // many keywords came before it.
        assertEquals(Arrays.asList("h", "g", "f", "e", "d", "c", "b", clear),
                SharedPrefs.read(search, "sp_data", "search_history"));
        // a history row searches again and moves to the top
        ListView rows = search.findViewById(R.id.lv_serch_history);
        // search() only peeks, so the results intents stay queued. They are cleared here so that
        // the next started activity is the one the history row opens.
        shadowOf(search).clearNextStartedActivities();
        // Position 3 in [h, g, f, e, d, c, b, clear] is "e". Clicking it searches "e" again.
        rows.performItemClick(null, 3, 0);
        assertEquals("e", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
        // "e" moves to the head and the other keywords keep their relative order, so the list
        // still holds seven keywords and the clear row.
        assertEquals(Arrays.asList("e", "h", "g", "f", "d", "c", "b", clear),
                SharedPrefs.read(search, "sp_data", "search_history"));
        // the clear row clears it
        rows.performItemClick(null, 7, 0);
        assertEquals(0, rows.getAdapter().getCount());
        // The stored history becomes an empty list rather than null.
        assertEquals(new ArrayList<>(), SharedPrefs.read(search, "sp_data", "search_history"));
    }

    /** The search screen, opened from Home's search box. */
    private static SearchMerActivity search() throws Exception {
        // The server must be running before MainActivity is built, because Home requests its data
        // during setup.
        TestServer.start();
        // the loading view turns without end, hidden too, every 10 ms: a frame takes less here
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // adList and homeAreaSubjec are written once Home's data has loaded. Waiting for both
        // means the search box is tapped on a ready screen.
        TestServer.waitFor(() -> SharedPrefs.read(main, "sp_data", "adList") != null
                && SharedPrefs.read(main, "sp_data", "homeAreaSubjec") != null);
        main.findViewById(R.id.ll_search_box).performClick();
        // getNextStartedActivity removes the intent the search box started, so later reads of
        // main's queue do not see it again.
        SearchMerActivity search = Robolectric.buildActivity(SearchMerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // a moment later the keyboard opens on the search field
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard opens a moment after setup, so the test polls until soft input is visible.
        // It then checks that focus sits on the keyword field.
        TestServer.waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
        assertTrue(search.findViewById(R.id.tv_search_words).hasFocus());
        return search;
    }

    /** Types a keyword, taps search and returns the results screen it opens. */
    private static Intent search(SearchMerActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.tv_search_words)).setText(keyword);
        search.findViewById(R.id.tv_btn_search).performClick();
        // The intent is peeked rather than taken. It stays queued, which is why the second test
        // clears the queue before reading the history row's intent.
        return shadowOf(search).peekNextStartedActivity();
    }
}
