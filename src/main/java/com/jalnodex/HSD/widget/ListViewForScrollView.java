/*
 * Ignores the height limit its parent passes, so the list reports the full height of all its rows.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside a ScrollView: it measures all its rows, so the ScrollView scrolls them.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. AT_MOST with that size lets ListView add up every row's height,
        // while the width spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
