/*
 * List adapter that shows one phone number string per row in the item_phone layout.
 */
package com.jalnodex.HSD.merchant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;

import java.util.List;

public class PhoneAdapter extends BaseListAdapter {

    public PhoneAdapter(Context context, List<String> phones) {
        super(context, phones);
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_phone;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        // The holder finds the view inside convertView, so the text set here appears in the row
        // that is returned.
        TextView tv_name = (TextView) holder.findView(R.id.tv_name);

        // items is the base class's list; the cast assumes every entry is a String.
        tv_name.setText((String) items.get(position));

        return convertView;
    }


}
