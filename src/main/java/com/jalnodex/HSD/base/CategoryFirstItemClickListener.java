/*
 * Handles a tap on a top-level category row by checking only that row. When the category has no
 * subcategories, it becomes the filter and the results reload. The fragment then always shows that
 * category's children.
 */
package com.jalnodex.HSD.base;

import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.CategoryList.CategoryFirstList;
import com.jalnodex.HSD.merchant.CategoryFirstAdapter;

import java.util.List;

class CategoryFirstItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchFragment fragment;
    final List categories;
    final CategoryFirstAdapter adapter;

    CategoryFirstItemClickListener(BaseSearchFragment fragment, List categories, CategoryFirstAdapter adapter) {
        this.fragment = fragment;
        this.categories = categories;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = 0;
        while (i < this.categories.size()) {
            ((CategoryFirstList) this.categories.get(i)).isChecked = false;
            i++;
        }
        ((CategoryFirstList) this.categories.get(position)).isChecked = true;
        this.adapter.notifyDataSetChanged();
        // The child list is read from the fragment's categoryList, not from the categories passed
        // in. Both lists must share the same order for position to pick the same category in each.
        List childList = this.fragment.categoryList.getCategoryList().get(position).childList;
        if (childList == null || childList.size() == 0) {
            this.fragment.classifyButton.setText(this.fragment.categoryList.getCategoryList().get(position).categoryName);
            this.fragment.categoryCode = ((CategoryFirstList) this.categories.get(position)).categoryId;
            this.fragment.refreshList(false);
        }
        this.fragment.showCategoryChildren(this.fragment.categoryList, position);
    }
}
