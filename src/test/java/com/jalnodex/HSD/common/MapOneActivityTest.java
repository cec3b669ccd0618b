/*
 * Tests the map screen opened from a merchant's address. The merchant's marker opens an info
 * window showing the address, and the my-location button centres the map on the location_fix
 * string's position. Navigation starts a geo: intent from that position to the merchant. A map
 * opened without a merchant shows an error toast when navigation is tapped.
 */
package com.jalnodex.HSD.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.MerChantInfoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapOneActivityTest {

    @Test
    public void addressOpensTheMapWithTheMerchantsMarkerMyLocationAndNavigation() throws Exception {
        MerChantInfoActivity detail = MerChantInfoActivityTest.open(MerChantInfoActivity.class, "101", false).get();
        detail.findViewById(R.id.rl_address).performClick();
        // The map is built from the intent the address tap started, so it carries merchant 101's
        // data.
        MapOneActivity map = Robolectric.buildActivity(MapOneActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        ViewGroup mapView = map.findViewById(R.id.bmapView);
        mapView.getChildAt(0).performClick(); // the marker: its info window tells the address
        assertEquals("黄浦区西藏中路100号", ((TextView) mapView.getChildAt(1)).getText().toString());

        // my location: the location setting's fix
        map.findViewById(R.id.btn_my_location).performClick();
        // The test reads the map's private center field by reflection, because the map exposes no
        // getter the test could call.
        LatLng centre = ReflectionHelpers.getField(map.mBaiduMap, "center");
        String fix = map.getString(R.string.location_fix);
        // location_fix is written as "latitude,longitude", and the centre is formatted the same
        // way to compare them.
        assertEquals(fix, centre.latitude + "," + centre.longitude);

        map.findViewById(R.id.btn_navi).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The URI's position is the user's location and the query is the merchant's coordinates
        // with its name. Uri.decode undoes the encoding of the Chinese name and parentheses before
        // the comparison.
        assertEquals("geo:" + fix + "?q=31.2321,121.4752(金鼎火锅)", Uri.decode(route.getData().toString()));
    }

    @Test
    public void navigationWithoutATargetToasts() throws Exception {
        TestServer.start();
        // Built with no intent extras, so the map has no merchant to navigate to.
        MapOneActivity map = Robolectric.buildActivity(MapOneActivity.class).setup().get();
        map.findViewById(R.id.btn_navi).performClick();
        assertEquals(map.getString(R.string.common_navi_data_error), ShadowToast.getTextOfLatestToast());
    }
}
