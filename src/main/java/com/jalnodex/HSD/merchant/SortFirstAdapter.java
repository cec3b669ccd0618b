/*
 * Fills the left-hand sort list rows using item_filter_left, the layout shared with the area and
 * category lists, showing each sort type's name in green when checked and gray otherwise. Unlike
 * those lists, it resets the name padding to zero, centres the name and hides the right-edge
 * divider on every bind, so recycled rows always look the same.
 */
package com.jalnodex.HSD.merchant;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.SortTypeList;

import java.util.List;

public class SortFirstAdapter extends BaseListAdapter {
	private Context context;
	private TextView nameText;
	private View lineView;

	public SortFirstAdapter(Context context, List<SortTypeList.TypeFirstList> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_filter_left;
	}

	@Override
	public View bindView(int position, View view, BaseListAdapter.ViewHolder holder) {
		nameText = (TextView) holder.findView(R.id.tv_name);
		nameText.setPadding(0, 0, 0, 0);
		nameText.setGravity(Gravity.CENTER);
		lineView = holder.findView(R.id.line_right);
		SortTypeList.TypeFirstList typeFirstList = (SortTypeList.TypeFirstList) getItem(position);
		nameText.setText(typeFirstList.typeName);
		setTextColorByState(typeFirstList.isChecked);
		lineView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Works on nameText as bindView last set it, so it only colours the row currently being bound.
	 */
	private void setTextColorByState(boolean isChecked) {
		if (isChecked) {
			nameText.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			nameText.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
	}
}
