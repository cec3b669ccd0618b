package com.jalnodex.HSD.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.StyleableAttrs;

public class NoDataView extends RelativeLayout {

	private TextView textView;
	private ImageView imageView;
	private RelativeLayout emptyView;
	
	public NoDataView(Context context) {
		super(context);
		init(context, null);
	}

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_no_data, this, true);
		textView = (TextView) findViewById(R.id.tv_text);
		imageView = (ImageView) findViewById(R.id.tv_img);
		emptyView = (RelativeLayout) findViewById(R.id.empty_view);
		
		// Attribute index 0 is the text, 1 is the image and 2 is a color resource. A result of -1
		// means unset.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleables.NoDataView);
		int textId = ta.getResourceId(0, -1);
		int imgId = ta.getResourceId(1, -1);
		int colorId = ta.getResourceId(2, -1);
		
		if(textId != -1) {
			textView.setText(textId);
		}
		if (imgId != -1) {
			imageView.setImageResource(imgId);
		}
		// Without a color attribute, the background is always set to back_gray and does not keep
		// the layout's own background.
		if (colorId != -1) {
			emptyView.setBackgroundColor(getResources().getColor(colorId));
		} else {
			emptyView.setBackgroundColor(getResources().getColor(R.color.back_gray));
		}
		
		ta.recycle();
	}
}
