/*
 * Handles a tap on a refund reason row. It stores the tapped reason in the activity and marks it
 * checked, then unchecks every reason with a different id. The free-text field is enabled only for
 * the last row, and the adapter is refreshed so the list redraws.
 */
package com.jalnodex.HSD.my;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

import com.jalnodex.HSD.entity.RefundReasonList;

class ReasonItemClickListener implements AdapterView.OnItemClickListener {
    final OrderRefundActivity activity;

    ReasonItemClickListener(OrderRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.selectedReason = this.activity.reasons.get(position);
        this.activity.selectedReason.setIsChecked(true);
        // Only the last position enables the field; for example, with five reasons only position 4
        // does.
        if (position == this.activity.reasons.size() - 1) {
            this.activity.otherReasonEdit.setEnabled(true);
        } else {
            this.activity.otherReasonEdit.setEnabled(false);
        }
        Iterator it = this.activity.reasons.iterator();
        while (it.hasNext()) {
            RefundReasonList.Reason reason = (RefundReasonList.Reason) it.next();
            // Matching is by reason id, so any other entry that shares the tapped id stays
            // checked.
            if (reason.getReasonId() != this.activity.reasons.get(position).getReasonId()) {
                reason.setIsChecked(false);
            }
        }
        this.activity.reasonAdapter.refresh();
    }
}
