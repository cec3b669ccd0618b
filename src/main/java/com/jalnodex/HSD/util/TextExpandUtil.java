/*
 * Flips a TextView between three lines and no line limit; the two named variants do the same flip.
 */
package com.jalnodex.HSD.util;

import android.widget.TextView;

/**
 * 长文本展开/收起：收起时显示3行
 */
public class TextExpandUtil {

    private static final int COLLAPSED_LINES = 3;

    public static void toggle(TextView textView) {
        // A view with no limit reports Integer.MAX_VALUE, so its first toggle collapses it.
        textView.setMaxLines(textView.getMaxLines() > COLLAPSED_LINES ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    public static void toggleRuleText(TextView textView) {
        toggle(textView);
    }

    public static void toggleIntroText(TextView textView) {
        toggle(textView);
    }
}
