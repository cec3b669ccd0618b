/*
 * Handles a tap on a top-level area row by marking only that row as checked. When the area has no
 * zones, the area itself becomes the filter and the results reload. In every case the fragment
 * then shows that area's zone list.
 */
package com.jalnodex.HSD.base;

import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.AreaList.AreaFirstList;
import com.jalnodex.HSD.merchant.AreaFirstAdapter;

import java.util.List;

class AreaFirstItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchFragment fragment;
    final List areas;
    final AreaFirstAdapter adapter;

    AreaFirstItemClickListener(BaseSearchFragment fragment, List areas, AreaFirstAdapter adapter) {
        this.fragment = fragment;
        this.areas = areas;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row's flag is cleared first so that exactly one row is left checked after the next
        // line.
        int i = 0;
        while (i < this.areas.size()) {
            ((AreaFirstList) this.areas.get(i)).isChecked = false;
            i++;
        }
        ((AreaFirstList) this.areas.get(position)).isChecked = true;
        this.adapter.notifyDataSetChanged();
        List childList = ((AreaFirstList) this.areas.get(position)).childList;
        // A null or empty childList means there is nothing finer to pick, so the area's own id
        // becomes the filter.
        if (childList == null || childList.size() == 0) {
            this.fragment.areaCode = ((AreaFirstList) this.areas.get(position)).areaId;
            this.fragment.areaButton.setText(((AreaFirstList) this.areas.get(position)).getAreaName());
            this.fragment.refreshList(false);
        }
        this.fragment.showAreaChildren(this.fragment.areaList, position);
    }
}
