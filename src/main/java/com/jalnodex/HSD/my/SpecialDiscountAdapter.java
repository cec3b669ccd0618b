/*
 * List adapter for special-discount rows that shows each discount's amount, name, validity period
 * and limit text, and colours the row by its status. The constructor reads labels and colours from
 * resources once, bindView looks up the row's views from the holder, and bindDiscount fills them
 * for the item at that position. A status of 0 gets the orange image and colours; any other status
 * gets the grey set.
 */
package com.jalnodex.HSD.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.SpecialDiscountList;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.DateUtils;

import java.util.List;

/**
 *	特惠劵适配器
 */
public class SpecialDiscountAdapter extends BaseListAdapter {
	
	private ImageView leftImage;
	private TextView rmbText;
	private TextView paymentText;
	private TextView nameText;
	private TextView timeText;
	private TextView limitAmountText;
	/**
	 * These strings are cached by the constructor: timeLabel joins the two dates, and limitFormat
	 * takes the formatted limit amount as its argument.
	 */
	private String timeLabel = "";
	private String limitFormat = "";
	private String limitNoneText = "";
	private String outOfDateText = "";
	private String usedText = "";
	/**
	 * The colour ints are resolved once in the constructor, so binding a row does no resource
	 * lookups.
	 */
	private int colorTitleBlack;
	private int colorOrange;
	private int colorGrayWeak;
	private int colorGray;
	private int colorTitleGray;

	public SpecialDiscountAdapter(Context context, List<SpecialDiscountList.SpecialDiscount> data) {
		super(context, data);
		timeLabel = context.getString(R.string.special_discount_time);
		limitFormat = context.getString(R.string.special_discount_limit);
		limitNoneText = context.getString(R.string.special_discount_limit_none);
		outOfDateText = context.getString(R.string.special_discount_out_of_date);
		usedText = context.getString(R.string.special_discount_used);
		colorTitleBlack = context.getResources().getColor(R.color.title_black);
		colorOrange = context.getResources().getColor(R.color.text_orange);
		colorGrayWeak = context.getResources().getColor(R.color.text_gray_weak);
		colorGray = context.getResources().getColor(R.color.text_gray);
		colorTitleGray = context.getResources().getColor(R.color.text_title_gray);
	}

	@Override
	public View bindView(int position, View itemView, ViewHolder holder) {
		leftImage = (ImageView) holder.findView(R.id.img_left);
		rmbText = (TextView) holder.findView(R.id.text_rmb);
		paymentText = (TextView) holder.findView(R.id.text_payment);
		nameText = (TextView) holder.findView(R.id.text_name);
		timeText = (TextView) holder.findView(R.id.text_time);
		limitAmountText = (TextView) holder.findView(R.id.text_limit_amount);
		bindDiscount((SpecialDiscountList.SpecialDiscount)getItem(position));
		return itemView;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_my_special_discount;
	}
	
	private void bindDiscount(SpecialDiscountList.SpecialDiscount discount) {
		// The amount is turned into a string first, because StringUtils.formatMoney is given text.
		paymentText.setText(StringUtils.formatMoney(String.valueOf(discount.getAmount())));
		String name = discount.getSalesName();
		nameText.setText(TextUtils.isEmpty(name) ? "" : name);
		// The period text is the start date, timeLabel, then the end date, each as yyyy-MM-dd,
		// with no spaces added between them.
		timeText.setText(String.format("%s%s%s", DateUtils.format("yyyy-MM-dd", discount.getUseStartTime()),
				timeLabel, DateUtils.format("yyyy-MM-dd", discount.getUseEndTime())));
		// The limit text has two parts: the limit, or limitNoneText when the limit is 0 or less,
		// followed by a status suffix. Example: a limit of 100 with status 1 gives limitFormat
		// filled with the formatted 100, then outOfDateText; status 0 adds no suffix.
		String limitAmount = "";
		if(discount.getLimitAmount() > 0) {
			limitAmount += String.format(limitFormat, StringUtils.formatMoney(String.valueOf(discount.getLimitAmount())));
		} else {
			limitAmount += limitNoneText;
		}
		if (discount.getSaleStatus() == 1) {
			limitAmount += outOfDateText;
		} else if (discount.getSaleStatus() == 2) {
			limitAmount += usedText;
		}
		limitAmountText.setText(limitAmount);
		// Both branches set the image and all four text colours, because a reused row would
		// otherwise keep the colours of the item it showed before.
		if (discount.getSaleStatus() == 0) {
			leftImage.setBackgroundResource(R.mipmap.special_discount_orange);
			rmbText.setTextColor(colorOrange);
			paymentText.setTextColor(colorOrange);
			nameText.setTextColor(colorTitleBlack);
			timeText.setTextColor(colorGray);
		} else {
			leftImage.setBackgroundResource(R.mipmap.special_discount_grey);
			rmbText.setTextColor(colorGrayWeak);
			paymentText.setTextColor(colorGrayWeak);
			nameText.setTextColor(colorTitleGray);
			timeText.setTextColor(colorTitleGray);
		}
	}
}
