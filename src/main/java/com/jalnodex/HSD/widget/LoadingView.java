/*
 * A compound view that inflates the dialog_image_progress layout into itself and starts the
 * loading animation on its image as soon as it is constructed, so showing it needs no further
 * call.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.AnimationHelper;

public class LoadingView extends LinearLayout {

    private TextView text;
    private ImageView image;

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_image_progress, this, true);
        text = (TextView) findViewById(R.id.tv_text);
        image = (ImageView) findViewById(R.id.iv_image);
        // Both constructors run init, so the animation starts whether the view is made in code or
        // from XML.
        AnimationHelper.startLoading(image);
    }
}
