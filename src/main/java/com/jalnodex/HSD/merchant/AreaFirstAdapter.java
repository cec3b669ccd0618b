/*
 * Fills each row of the left-hand filter list with one top-level area, using the item_filter_left
 * layout. For each row, bindView writes the area name and hides the right-edge divider when the
 * item is checked, showing it otherwise. It also marks the name view selected to match the checked
 * state. nameText and lineView hold the row being bound, so both lookups must come before the
 * helper runs.
 */
package com.jalnodex.HSD.merchant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.AreaList;

import java.util.List;

public class AreaFirstAdapter extends BaseListAdapter {
	private Context context;
	private TextView nameText;
	private View lineView;

	public AreaFirstAdapter(Context context, List<AreaList.AreaFirstList> list) {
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
		lineView = holder.findView(R.id.line_right);
		AreaList.AreaFirstList areaFirstList = (AreaList.AreaFirstList) getItem(position);
		nameText.setText(areaFirstList.areaName);
		setLineVisible(areaFirstList.isChecked);
		nameText.setSelected(areaFirstList.isChecked);
		return view;
	}

	private void setLineVisible(boolean isChecked) {
		if (isChecked) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}
	}
}
