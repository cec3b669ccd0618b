/*
 * A labelled score row: the bar_score layout is inflated into this RelativeLayout, and its label
 * and value texts can be set from the MScore XML attributes. setScore later fills the value from
 * the score format string.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;

public class MScore extends RelativeLayout {

	private Context context;
	private TextView scoreText;
	private TextView scoreValue;
	
	public MScore(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public MScore(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bar_score, this, true);
		scoreText = (TextView) findViewById(R.id.tv_score_text);
		scoreValue = (TextView) findViewById(R.id.tv_score);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MScore);
		// A result of -1 marks an attribute that was not given; that text is then left as the
		// layout defines it.
		int textId = ta.getResourceId(R.styleable.MScore_scoreText, -1);
		int valueId = ta.getResourceId(R.styleable.MScore_scoreValue, -1);
		
		if(textId != -1) {
			scoreText.setText(textId);
		}
		if (valueId != -1) {
			scoreValue.setText(valueId);
		}
		
		// The TypedArray must be recycled once it has been read, and nothing reads it after this.
		ta.recycle();
	}

	public void setScore(int score) {
		String value = "";
		// A score of zero or below clears the value text. A positive score is passed as the only
		// argument to the R.string.score format.
		if (score > 0) {
			value = String.format(context.getResources().getString(R.string.score), score);
		}
		scoreValue.setText(value);
	}
}
