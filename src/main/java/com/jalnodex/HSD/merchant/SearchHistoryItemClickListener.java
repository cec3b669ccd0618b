/*
 * Handles taps on the search history list: the last row clears the history, and any other row
 * fills the search field with its term and searches again.
 */
package com.jalnodex.HSD.merchant;

import android.view.View;
import android.widget.AdapterView;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final SearchMerActivity activity;

    SearchHistoryItemClickListener(SearchMerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the last row is the "clear history" button
        if (position == activity.history.size() - 1) {
            // The visible list is emptied first, then the activity clears its stored history.
            activity.historyAdapter.clearItems();
            activity.clearHistory();
        } else {
            activity.searchEdit.setText(activity.history.get(position));
            activity.search();
        }
    }
}
