/*
 * Opens voucher "202" with the open helper from MerChantInfoActivityTest and checks that its
 * detail screen shows the name, description, price, a struck-through cost price, the purchase
 * count and one row per package. It also checks that the buy button is enabled.
 */
package com.jalnodex.HSD.merchant;

import static com.jalnodex.HSD.merchant.MerChantInfoActivityTest.open;
import static com.jalnodex.HSD.merchant.MerChantInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnodex.HSD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopcornInfoActivityTest {

    @Test
    public void voucherShowsItsPackagesPriceAndStruckCostPrice() throws Exception {
        // open returns a controller, and get() hands back the built activity. Every assertion
        // below depends on the data that id "202" loads.
        PopcornInfoActivity voucher = open(PopcornInfoActivity.class, "202", false).get();
        assertEquals("影城小食", text(voucher, R.id.tv_name));
        assertEquals("大桶爆米花加可乐", text(voucher, R.id.tv_description));
        assertEquals("¥25", text(voucher, R.id.tv_price));
        assertEquals("40元", text(voucher, R.id.tv_cost_price));
        // The cast to Spanned throws if the view holds plain text. That failure is intended: the
        // strike-through can only exist as a span on styled text.
        Spanned cost = (Spanned) ((TextView) voucher.findViewById(R.id.tv_cost_price)).getText();
        // Exactly one StrikethroughSpan must cover the range from 0 to the text's length. A second
        // span would fail here as surely as a missing one.
        assertEquals(1, cost.getSpans(0, cost.length(), StrikethroughSpan.class).length);
        assertEquals("35人已购买", text(voucher, R.id.tv_spend_number));
        // ll_package_box gets one child view per package. This voucher has two, so index 1 is the
        // second package row.
        ViewGroup packages = voucher.findViewById(R.id.ll_package_box);
        assertEquals(2, packages.getChildCount());
        View cola = packages.getChildAt(1);
        assertEquals("可乐", ((TextView) cola.findViewById(R.id.tv_package_name)).getText().toString());
        assertEquals("1杯", ((TextView) cola.findViewById(R.id.tv_package_numbers)).getText().toString());
        assertEquals("15元", ((TextView) cola.findViewById(R.id.tv_package_price)).getText().toString());
        assertTrue(voucher.findViewById(R.id.btn_buy).isEnabled());
    }
}
