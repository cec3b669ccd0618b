/*
 * Handles a tap on a sort option. It checks only that option, shows its name on the sort button,
 * stores its id as the sort order and reloads from the first page.
 */
package com.jalnodex.HSD.base;

import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.SortTypeList.TypeFirstList;
import com.jalnodex.HSD.merchant.SortFirstAdapter;

import java.util.List;

class SortTypeItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchFragment fragment;
    final List sortTypes;
    final SortFirstAdapter adapter;

    SortTypeItemClickListener(BaseSearchFragment fragment, List sortTypes, SortFirstAdapter adapter) {
        this.fragment = fragment;
        this.sortTypes = sortTypes;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each flag is set to whether its index is the tapped one, so exactly one option stays
        // checked.
        for (int i = 0; i < this.sortTypes.size(); i++) {
            ((TypeFirstList) this.sortTypes.get(i)).isChecked = i == position;
        }
        this.adapter.notifyDataSetChanged();
        this.fragment.sortButton.setText(((TypeFirstList) this.sortTypes.get(position)).typeName);
        this.fragment.sortCode = ((TypeFirstList) this.sortTypes.get(position)).typeId;
        this.fragment.pageIndex = 1;
        this.fragment.refreshList(false);
    }
}
