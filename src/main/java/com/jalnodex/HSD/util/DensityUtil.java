/*
 * Reads the screen width in pixels and converts dp to pixels using the display density.
 */
package com.jalnodex.HSD.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DensityUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float toPixels(Context context, float dp) {
        // The result is not rounded: 15 dp at density 1.5 gives 22.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, int dp) {
        return toPixels(context, dp);
    }

    /**
     * Lets the button take its image's proportions.
     */
    public static void adjustView(ImageButton button) {
        button.setAdjustViewBounds(true);
    }
}
