/*
 * Adapter for the search history list, whose last entry stands for a clear-history button instead
 * of a search term.
 */
package com.jalnodex.HSD.merchant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter {

    /**
     * These fields keep the constructor arguments for the last-row check and for inflating the
     * button.
     */
    private Context context;
    private List<String> items;

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_search_history;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        // the last row is the "clear history" button
        if (position == items.size() - 1) {
            View btnClearHistory = View.inflate(context, R.layout.btn_clear_history, null);
            btnClearHistory.setTag(null);
            return btnClearHistory;
        }

        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        // Every other row is filled through the holder and the recycled convertView.
        tv_name.setText((String) getItem(position));

        return convertView;
    }


}
