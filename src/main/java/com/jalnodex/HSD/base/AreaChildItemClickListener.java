/*
 * Handles a tap on a second-level area (zone) row in the search fragment. It redraws the zone
 * list, shows the chosen zone's name on the area button, stores its id as the area filter and
 * reloads the results.
 */
package com.jalnodex.HSD.base;

import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.AreaList.ChildList;
import com.jalnodex.HSD.merchant.AreaChildAdapter;

import java.util.List;

class AreaChildItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchFragment fragment;
    final AreaChildAdapter adapter;
    final List zones;

    AreaChildItemClickListener(BaseSearchFragment fragment, AreaChildAdapter adapter, List zones) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.zones = zones;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.adapter.notifyDataSetChanged();
        this.fragment.areaButton.setText(((ChildList) this.zones.get(position)).zoneName);
        // areaCode is set before refreshList so that the reload filters by the new zone.
        this.fragment.areaCode = ((ChildList) this.zones.get(position)).zoneId;
        this.fragment.refreshList(false);
    }
}
