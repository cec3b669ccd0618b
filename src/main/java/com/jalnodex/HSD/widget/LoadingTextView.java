/*
 * A FrameLayout whose only child is one TextView made in the constructor. The fields are
 * package-private, so code in this package, LoadingTextHandler among it, can reach texts, index
 * and textView.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its texts at a time; LoadingTextHandler moves it to the next.
 */
public class LoadingTextView extends FrameLayout {

    TextView textView;
    List<String> texts = new ArrayList<String>();
    /**
     * Position in texts of the string being shown; it starts at 0.
     */
    int index;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }
}
