/*
 * Tests the Food tab the way a user reaches it. foodTab starts the server, runs the welcome screen
 * and its sync service until the category and area lists are saved, passes the guide and opens the
 * tab. The merchant list is then checked for paging, pull to refresh, taps on a merchant and the
 * search button, and the filters built from the synced lists. A network error and its retry are
 * also checked. settle waits for a condition and checks that a late answer does not undo it.
 */
package com.jalnodex.HSD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDService;
import com.jalnodex.HSD.common.LocationHelper;
import com.jalnodex.HSD.main.GuideActivity;
import com.jalnodex.HSD.main.MainActivity;
import com.jalnodex.HSD.main.WelcomeActivity;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.SearchMerActivity;
import com.jalnodex.HSD.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MerchantFragmentTest {

    @Test
    public void foodTabListsTheCitysMerchantsNearestFirstPagedAndRefreshed() throws Exception {
        MerchantFragment food = foodTab();
        ListView list = food.getView().findViewById(R.id.lv_marchants);
        // a main tab: no back button (it would close the app); the search results keep theirs
        assertEquals(View.GONE, food.getView().findViewById(R.id.menu_back).getVisibility());
        // The adapter is created only when the first page comes back, so its presence means page 1
        // has arrived.
        TestServer.waitFor(() -> food.merchantAdapter != null);
        // 11 merchants in the food list, 10 a page; 金鼎火锅 is some 235 m from the location fix
        assertEquals(10, food.merchantAdapter.getCount());
        assertEquals("金鼎火锅", row(food, 0, R.id.tv_merchant_name));
        assertEquals("235m", row(food, 0, R.id.tv_mer_distance));
        assertEquals("豆浆油条", row(food, 1, R.id.tv_merchant_name));

        // load more: the footer row, tapped again while it loads
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // The second tap comes while the first is still loading; settle checks that the count
        // stays at 11 and does not grow further.
        footer.performClick();
        settle(() -> food.merchantAdapter.getCount() == 11);

        // pull to refresh: page 1 again
        long t = SystemClock.uptimeMillis();
        // Down at y 100, then moves to 400, 700 and 1000, idling 20 ms between them, drag the list
        // far enough to refresh.
        for (int y = 100, action = MotionEvent.ACTION_DOWN; y <= 1000; y += 300, action = MotionEvent.ACTION_MOVE) {
            list.onTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // let go again over a second later, while it refreshes: no second refresh (its page 1
        // would move the next page on by one)
        Thread.sleep(1001);
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The refresh replaces the list with page 1's ten merchants.
        settle(() -> food.merchantAdapter.getCount() == 10);
        footer.performClick();
        // One more row after the refresh shows the next page is 2 again, not 3.
        settle(() -> food.merchantAdapter.getCount() == 11);

        // Position 0 is the header, so position 1 is the first merchant, 101.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(food.getActivity()).getNextStartedActivity();
        assertEquals(MerChantInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("merID"));
        // the header's search button opens the search
        food.headNaviBar.findViewById(R.id.menu_action).performClick();
        assertEquals(SearchMerActivity.class.getName(),
                shadowOf(food.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersComeFromTheSyncedListsAndANetworkErrorOffersRetry() throws Exception {
        MerchantFragment food = foodTab();
        View root = food.getView();
        ListView sorts = root.findViewById(R.id.lv_sort_right);
        ListView categories = root.findViewById(R.id.lv_classify_left);
        ListView children = root.findViewById(R.id.lv_classify_right);
        ListView areas = root.findViewById(R.id.lv_area_left);
        ListView zones = root.findViewById(R.id.lv_area_right);
        TestServer.waitFor(() -> food.merchantAdapter != null);

        root.findViewById(R.id.scb_sort).performClick();
        sorts.performItemClick(null, 4, 0); // 人均最高
        // Sorting by highest spend per person puts 悠然足浴 first.
        TestServer.waitFor(() -> "悠然足浴".equals(row(food, 0, R.id.tv_merchant_name)));
        // the synced categories less the popcorn one; the first's children show from the start
        root.findViewById(R.id.scb_classify).performClick();
        assertEquals(2, categories.getAdapter().getCount());
        children.performItemClick(null, 0, 0); // 美食 › 火锅
        TestServer.waitFor(() -> names(food).equals(Arrays.asList("金鼎火锅", "川味小厨")));
        categories.performItemClick(null, 1, 0); // 休闲娱乐, without children: searched at once
        TestServer.waitFor(() -> names(food).equals(Arrays.asList("悠然足浴", "桌游吧")));
        // the synced areas of the city; an area with zones waits for a zone
        root.findViewById(R.id.scb_area).performClick();
        assertEquals(3, areas.getAdapter().getCount());
        // Selecting 静安区 alone does not search; the search runs only once the 南京西路 zone is tapped.
        areas.performItemClick(null, 1, 0); // 静安区
        zones.performItemClick(null, 1, 0); // 南京西路
        TestServer.waitFor(() -> names(food).equals(Arrays.asList("桌游吧")));

        View retry = root.findViewById(R.id.network_unavailable);
        TestServer.failNext("/api/merchant/list");
        // Tapping the same zone again searches again, and this time the request fails because of
        // failNext.
        zones.performItemClick(null, 1, 0);
        TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        View loading = root.findViewById(R.id.loading);
        // Both retry and the loading view must be hidden, so the retried load has fully finished.
        TestServer.waitFor(() -> retry.getVisibility() == View.GONE && loading.getVisibility() == View.GONE);
        // The retried search returns the same result as before the failure.
        assertEquals(Arrays.asList("桌游吧"), names(food));
    }

    /** The Food tab as its user reaches it: the app started, its lists synced by its service, the guide passed. */
    static MerchantFragment foodTab() throws Exception {
        TestServer.start();
        // the loading view turns without end, hidden too, every 10 ms: a frame takes less here
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
        Application app = RuntimeEnvironment.getApplication();
        // the app's location starts afresh, as after an exit
        LocationHelper.getInstance().stopLocation();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The service is the one the welcome screen started, run by hand with start id 1, since
        // Robolectric does not run started services.
        Robolectric.buildService(HSDService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestServer.waitFor(() -> SharedPrefs.getBoolean(app, "sp_config", "categoryListSuccess")
                && SharedPrefs.getBoolean(app, "sp_config", "areaListSuccess"));
        // 2.1 s of looper time lets the welcome screen's delayed move to the guide happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Activity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(welcome).getNextStartedActivity())
                .setup().get();
        guide.findViewById(R.id.btn_entry).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity())
                .setup().get();
        main.findViewById(R.id.food_menu).performClick();
        // The idle commits the tab switch, so the "FOOD" fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return (MerchantFragment) main.getSupportFragmentManager().findFragmentByTag("FOOD");
    }

    /** Waits for the condition, then lets any later answer in and checks it still holds. */
    private static void settle(BooleanSupplier condition) throws Exception {
        TestServer.waitFor(condition);
        // The wait gives a late server answer time to arrive, and the idle delivers it before the
        // condition is checked again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static List<String> names(MerchantFragment food) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < food.merchantAdapter.getCount(); i++) {
            names.add(row(food, i, R.id.tv_merchant_name));
        }
        return names;
    }

    /** The text a list row shows in a view. */
    static String row(MerchantFragment food, int position, int id) {
        // Rows are inflated from the adapter with a null convertView, so rows that are not on
        // screen can be read too.
        View row = food.merchantAdapter.getView(position, null, food.merchantListView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
