/*
 * A selectable filter button built from the search_condition_button layout. Its label comes from
 * the buttonText attribute or setText, and its selected state is kept in its own field and passed
 * on to its text and image.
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

public class SearchConditionButton extends RelativeLayout {

	private TextView textView;
	private ImageView imageView;
	/**
	 * Own selection flag, returned by isSelected instead of the View's built-in state.
	 */
	private boolean selected = false;
	
	public SearchConditionButton(Context context) {
		super(context);
		init(context, null);
	}

	public SearchConditionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_condition_button, this, true);
		textView = (TextView) findViewById(R.id.button_text);
		imageView = (ImageView) findViewById(R.id.button_image);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchConditionButton);
		// A result of -1 means there was no buttonText attribute, so the layout's text stays.
		int nameLable = ta.getResourceId(R.styleable.SearchConditionButton_buttonText, -1);
		
		if(nameLable != -1) {
			textView.setText(nameLable);
		}
		
		ta.recycle();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Selection goes to the label and the image so their state-based resources can switch.
	 * super.setSelected is not called, so this field is what isSelected reports.
	 */
	@Override
	public void setSelected(boolean selected) {
		textView.setSelected(selected);
		imageView.setSelected(selected);
		this.selected = selected;
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
