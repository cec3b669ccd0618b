/*
 * Base for list adapters that keep their own copy of the row data and recycle row views with a
 * per-row holder. Subclasses supply the row layout and fill each row in bindView. getView inflates
 * a new row view or reuses an old one, then passes its holder to bindView. The append, clear and
 * set methods change the copy and then notify the list so it redraws.
 */
package com.jalnodex.HSD.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected List items;

    protected BaseListAdapter(Context context, List items) {
        this.context = context;
        // The constructor copies the given list into a new one, so later adds or removes on the
        // caller's list do not change the rows. A null list starts empty.
        this.items = items == null ? new ArrayList() : new ArrayList(items);
    }

    public abstract int getLayoutResId();

    public abstract View bindView(int position, View view, ViewHolder viewHolder);

    public void appendItems(List list) {
        if (list == null) {
            list = new ArrayList();
        }
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        // A position past the end returns null instead of throwing; a negative position still
        // throws from get.
        return position >= this.items.size() ? null : this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(this.context, getLayoutResId(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else if (convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.context, getLayoutResId(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return bindView(position, convertView, viewHolder);
    }

    /**
     * Holds one row's root view and caches its child views keyed by view id, so each id is
     * normally searched only once per row.
     */
    public class ViewHolder {
        private View rootView;
        private SparseArray<View> views;

        public ViewHolder(View rootView) {
            this.views = new SparseArray();
            this.rootView = rootView;
        }

        // caches looked-up child views by id
        public <T extends View> T findView(int id) {
            T t = (T) this.views.get(id);
            if (t != null) {
                return t;
            }
            // When the lookup fails, null is stored, and the next call searches again because get
            // returns null.
            t = (T) this.rootView.findViewById(id);
            this.views.put(id, t);
            return t;
        }
    }
}
