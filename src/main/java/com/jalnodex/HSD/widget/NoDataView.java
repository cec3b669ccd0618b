/*
 * An empty-state placeholder built by inflating view_no_data into itself. The NoDataView
 * attributes may set its message and image, and the background colour of the empty area, which
 * otherwise falls back to back_gray.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;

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
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoDataView);
		int textId = ta.getResourceId(R.styleable.NoDataView_noDataText, -1);
		int imgId = ta.getResourceId(R.styleable.NoDataView_noDataImage, -1);
		// noDataColor is read as a colour resource id, not a colour value, and is resolved through
		// getResources().getColor below.
		int colorId = ta.getResourceId(R.styleable.NoDataView_noDataColor, -1);
		
		if(textId != -1) {
			textView.setText(textId);
		}
		if (imgId != -1) {
			imageView.setImageResource(imgId);
		}
		// The background is set in both branches, so the empty area never keeps the layout's own
		// colour.
		if (colorId != -1) {
			emptyView.setBackgroundColor(getResources().getColor(colorId));
		} else {
			emptyView.setBackgroundColor(getResources().getColor(R.color.back_gray));
		}
		
		ta.recycle();
	}
}
