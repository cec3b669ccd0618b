/*
 * Fills each row of the right-hand filter list with one child zone from an area list, using the
 * item_filter_right layout. bindView writes the zone name and then colours it green when the item
 * is checked, gray otherwise. nameText holds the row being bound, so bindView must look it up
 * before the colour helper runs.
 */
package com.jalnodex.HSD.merchant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.AreaList;

import java.util.List;

public class AreaChildAdapter extends BaseListAdapter {
	private Context context;
	private TextView nameText;

	public AreaChildAdapter(Context context, List<AreaList.ChildList> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_filter_right;
	}

	@Override
	public View bindView(int position, View view, BaseListAdapter.ViewHolder holder) {
		nameText = (TextView) holder.findView(R.id.tv_name);
		AreaList.ChildList areaChildList = (AreaList.ChildList) getItem(position);
		nameText.setText(areaChildList.zoneName);
		setTextColorByState(areaChildList.isChecked);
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
