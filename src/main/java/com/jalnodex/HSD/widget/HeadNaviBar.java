/*
 * Title bar that inflates header_bar into itself and offers setters for its left, centre and right
 * texts, the right action image and the share image. The right text and right image share one
 * slot: showing one hides the other, so the last call decides. Clicks on the left text, back
 * button, right text and right image go to listener classes given this bar. The listener field,
 * set through setOnHeadNaviBarListener, is package-visible.
 */
package com.jalnodex.HSD.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;

public class HeadNaviBar extends RelativeLayout {

	public interface OnHeadNaviBarListener {
		void onLeftClick(View v);

		void onRightClick(View v);

	}

	private TextView leftText;
	private TextView rightText;
	private TextView centerText;
	private ImageView rightImage;
	private Context context;
	private ImageView shareImage;
	private TextView rightImageWord;
	private TextView shareImageWord;

	public HeadNaviBar(Context context) {
		super(context);
		init(context, null);
	}

	public HeadNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private Button backButton;

	OnHeadNaviBarListener listener;

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.header_bar, this);

		this.leftText = (TextView) findViewById(R.id.head_left);
		this.centerText = ((TextView) findViewById(R.id.head_center));
		this.rightText = ((TextView) findViewById(R.id.head_right));
		this.rightImage = ((ImageView) findViewById(R.id.menu_action));
		this.shareImage = ((ImageView) findViewById(R.id.menu_share));
		this.backButton = ((Button) findViewById(R.id.menu_back));
		this.rightImageWord = (TextView) findViewById(R.id.menu_action_word);
		this.shareImageWord = (TextView) findViewById(R.id.menu_share_word);
		// No click listener is attached to the share image here; callers reach it through
		// getMenuShare.
		this.leftText.setOnClickListener(new HeadNaviLeftClickListener(this));
		this.backButton.setOnClickListener(new HeadNaviBackClickListener(this));
		this.rightText.setOnClickListener(new HeadNaviRightClickListener(this));
		this.rightImage.setOnClickListener(new HeadNaviRightImageClickListener(this));
	}

	public void hideBackButton() {
		this.backButton.setVisibility(View.GONE);
	}

	public void setRightImage(boolean has, int right_res_id) {
		if (has) {
			this.rightImage.setVisibility(View.VISIBLE);
			this.rightImage.setImageResource(right_res_id);
			rightText.setVisibility(View.GONE);
		} else {
			this.rightImage.setVisibility(View.GONE);
		}
		// the favourite's and the search's images show their word under them
		boolean search = right_res_id == R.drawable.search_big_selector;
		rightImageWord.setText(search ? R.string.hsd_serch : R.string.menu_collect);
		// The word shows only when has is true and the id is the search selector or either collect
		// image. When has is false, the image and word are both gone whatever the id, and the
		// right text is not brought back.
		rightImageWord.setVisibility(has && (search || right_res_id == R.mipmap.collect_normal || right_res_id == R.mipmap.collect_select) ? View.VISIBLE : View.GONE);
	}

	public void showBackButton() {
		this.backButton.setVisibility(View.VISIBLE);
	}

	public ImageView getMenuShare() {
		return shareImage;
	}

	public void setMenuShareVisible(boolean visible) {
		if (visible) {
			shareImage.setVisibility(View.VISIBLE);
		} else {
			shareImage.setVisibility(View.GONE);
		}
		// The word copies the image's visibility, so both are shown or both gone.
		shareImageWord.setVisibility(shareImage.getVisibility());
	}

	public void setOnHeadNaviBarListener(OnHeadNaviBarListener l) {
		listener = l;
	}

	public void setRightImageClickable(boolean clickable) {
		this.rightImage.setClickable(clickable);
	}

	public void setTvCenterText(int text_id) {
		// Resolves the string resource and delegates to the String overload.
		setTvCenterText(getResources().getString(text_id));
	}

	public void setTvCenterText(String text) {
		this.centerText.setText(text);
		// Null or empty text hides the centre title.
		if (!TextUtils.isEmpty(text)) {
			this.centerText.setVisibility(View.VISIBLE);
		} else {
			this.centerText.setVisibility(View.GONE);
		}
	}

	public void setTvLeftText(int text_id) {
		setTvLeftText(getResources().getString(text_id));
	}

	public void setTvLeftText(String text) {
		this.leftText.setText(text);
		// Non-empty left text replaces the back button; clearing it later hides the text but
		// leaves the back button hidden.
		if (!TextUtils.isEmpty(text)) {
			hideBackButton();
			this.leftText.setVisibility(View.VISIBLE);
		} else {
			this.leftText.setVisibility(View.GONE);
		}
	}

	public void setTvRightText(int text_id) {
		setTvRightText(getResources().getString(text_id));
	}

	public void setTvRightText(String text) {
		// The right image and its word are hidden first, so setting right text always takes over
		// the slot.
		rightImage.setVisibility(View.GONE);
		rightImageWord.setVisibility(View.GONE);
		this.rightText.setText(text);
		if (!TextUtils.isEmpty(text)) {
			this.rightText.setVisibility(View.VISIBLE);
		} else {
			this.rightText.setVisibility(View.GONE);
		}
	}
}
