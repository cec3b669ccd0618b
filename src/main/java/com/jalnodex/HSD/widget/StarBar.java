/*
 * A named rating row from the star_bar layout, made of a label, a RatingBar and a description
 * line. XML attributes can set the label's text, colour and size and the initial rating. setDes
 * picks one of five descriptions for levels 1 to 5, and setName applies a fixed gray colour and
 * big text size along with the new name.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;

public class StarBar extends RelativeLayout {

	private Context context;
	private TextView nameText;
	private TextView descText;
	private RatingBar ratingBar;
	/**
	 * Final ints with constant initialisers are compile-time constants, which is what lets setDes
	 * use them as switch cases.
	 */
	private final int level0 = 0;
	private final int level1 = 1;
	private final int level2 = 2;
	private final int level3 = 3;
	private final int level4 = 4;
	private final int level5 = 5;
	
	public StarBar(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.star_bar, this, true);
		nameText = (TextView) findViewById(R.id.tv_name);
		descText = (TextView) findViewById(R.id.tv_des);
		ratingBar = (RatingBar) findViewById(R.id.rb_stars);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
		int nameLable = ta.getResourceId(R.styleable.StarBar_starText, -1);
		// Each attribute defaults to -1, and a -1 result leaves the layout's setting unchanged.
		int nameColor = ta.getColor(R.styleable.StarBar_starTextColor, -1);
		float nameSize = ta.getDimension(R.styleable.StarBar_starTextSize, -1);
		int score = ta.getInt(R.styleable.StarBar_starScore, -1);
		
		if(nameLable != -1) {
			nameText.setText(nameLable);
		}
		
		if (nameColor != -1) {
			nameText.setTextColor(nameColor);
		}
		
		if (nameSize != -1) {
			// The size attribute is already in pixels.
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		}
		
		// The integer score attribute becomes the initial rating; for example, 4 gives 4.0f.
		if (score != -1) {
			ratingBar.setRating(score);
		}
		
		ta.recycle();
	}

	/**
	 * Returns whatever rating the bar holds now, whether set here or changed on the bar since.
	 */
	public float getScore() {
		return ratingBar.getRating();
	}
	
	public RatingBar getScoreBar() {
	    return ratingBar;
	}

    /**
     * Level 0 clears the description, and any value outside 0 to 5 leaves the current text
     * unchanged.
     */
    public void setDes(int level) {
        switch (level) {
            case level0:
                descText.setText("");
                break;
            case level1:
                descText.setText(R.string.star_describe_1);
                break;
            case level2:
                descText.setText(R.string.star_describe_2);
                break;
            case level3:
                descText.setText(R.string.star_describe_3);
                break;
            case level4:
                descText.setText(R.string.star_describe_4);
                break;
            case level5:
                descText.setText(R.string.star_describe_5);
                break;
            default:
                break;
        }
    }

	public void setName(String name) {
		nameText.setText(name);
		// Each call also resets the colour to text_gray and the size to text_size_big in pixels,
		// replacing any XML starTextColor or starTextSize.
		nameText.setTextColor(context.getResources().getColor(R.color.text_gray));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_big));
	}

	public void setScore(float score) {
		ratingBar.setRating(score);
	}
}
