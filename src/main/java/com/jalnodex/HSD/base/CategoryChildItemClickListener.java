/*
 * Handles a tap on a second-level category row. It redraws the child list, shows the category's
 * name on the classify button, stores its id as the category filter and reloads.
 */
package com.jalnodex.HSD.base;

import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.CategoryList.ChildList;
import com.jalnodex.HSD.merchant.CategoryChildAdapter;

import java.util.List;

class CategoryChildItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchFragment fragment;
    final CategoryChildAdapter adapter;
    final List children;

    CategoryChildItemClickListener(BaseSearchFragment fragment, CategoryChildAdapter adapter, List children) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.children = children;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.adapter.notifyDataSetChanged();
        this.fragment.classifyButton.setText(((ChildList) this.children.get(position)).categoryName);
        this.fragment.categoryCode = ((ChildList) this.children.get(position)).categoryId;
        // Setting pageIndex to 1 makes the reload start from the first page of results for the new
        // category.
        this.fragment.pageIndex = 1;
        this.fragment.refreshList(false);
    }
}
