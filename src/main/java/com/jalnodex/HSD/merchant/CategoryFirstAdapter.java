/*
 * Fills each row of the left-hand filter list with one top-level category, using the
 * item_filter_left layout. For each row, bindView writes the category name and hides the
 * right-edge divider when the item is checked, showing it otherwise. It also marks the name view
 * selected to match. nameText and lineView hold the row being bound, so both lookups must come
 * before the helper runs.
 */
package com.jalnodex.HSD.merchant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.CategoryList;

import java.util.List;

public class CategoryFirstAdapter extends BaseListAdapter {
	private Context context;
	private TextView nameText;
	private View lineView;

	public CategoryFirstAdapter(Context context, List<CategoryList.CategoryFirstList> list) {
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
		CategoryList.CategoryFirstList firstList = (CategoryList.CategoryFirstList) getItem(position);
		nameText.setText(firstList.categoryName);
		setLineVisible(firstList.isChecked);
		nameText.setSelected(firstList.isChecked);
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
