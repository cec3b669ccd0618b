/*
 * Builds a centred TextView for use as a tab label, with vertical padding, a text size from
 * resources and a colour list that switches on the selected state.
 */
package com.jalnodex.HSD.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;

/**
 * 选项卡标签：选中时绿色，其余灰色
 */
public class TabIndicators {

    public static View createIndicator(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        int padding = (int) DensityUtil.toPixels(context, 10);
        view.setPadding(0, padding, 0, padding);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size));
        // State lists are matched in order and the empty set matches anything, so the grey default
        // must come after the selected entry.
        view.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{context.getResources().getColor(R.color.green), context.getResources().getColor(R.color.text_gray)}));
        return view;
    }
}
