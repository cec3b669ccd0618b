/*
 * A menu entry whose text and icon come from the menu_button layout and the MenuButton XML
 * attributes, and which passes its selection state on to both.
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

public class MenuButton extends RelativeLayout {

	private TextView nameText;
	private ImageView iconImage;

	public MenuButton(Context context) {
		super(context);
		init(context, null);
	}

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_button, this, true);
		nameText = (TextView) findViewById(R.id.menu_name);
		iconImage = (ImageView) findViewById(R.id.menu_image);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuButton);
		// Resource ids default to -1, so an absent attribute leaves the layout's own text or
		// image.
		int nameLable = ta.getResourceId(R.styleable.MenuButton_menuText, -1);
		int menuImage = ta.getResourceId(R.styleable.MenuButton_menuImage, -1);
		
		if(nameLable != -1) {
			nameText.setText(nameLable);
		}
		if (menuImage != -1) {
			iconImage.setImageResource(menuImage);
		}
		
		ta.recycle();
	}

	/**
	 * Selection goes to the label and the icon so their state-based resources can react.
	 * super.setSelected is not called, so this layout itself is not marked selected.
	 */
	@Override
	public void setSelected(boolean selected) {
		nameText.setSelected(selected);
		iconImage.setSelected(selected);
	}
}
