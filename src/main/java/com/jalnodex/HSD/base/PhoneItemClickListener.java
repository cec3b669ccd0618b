/*
 * Handles a tap on the phone-number list of a product detail screen by dialling the number in the
 * tapped row and closing the list.
 */
package com.jalnodex.HSD.base;

import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.util.IntentUtil;

import java.util.List;

class PhoneItemClickListener implements AdapterView.OnItemClickListener {
    final BaseProductDetailActivity activity;
    /**
     * Raw list indexed by row position, so its order must match the adapter's rows; a position
     * past its end throws IndexOutOfBoundsException.
     */
    final List phoneNumbers;

    PhoneItemClickListener(BaseProductDetailActivity activity, List phoneNumbers) {
        this.activity = activity;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries of phoneNumbers must be Strings. The tapped number is trimmed and dialled, and
        // then the list and its backdrop are hidden.
        IntentUtil.dial(activity.mContext, ((String) this.phoneNumbers.get(position)).trim());
        activity.mobileBackground.setVisibility(View.GONE);
        activity.mobileListView.setVisibility(View.GONE);
    }
}
