/*
 * On the refresh-order broadcast, looks up the fragment the activity returns for fl_content and
 * calls onEntityLoaded with null on it.
 */
package com.jalnodex.HSD.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseFragment;

class OrderRefreshReceiver extends BroadcastReceiver {
    final OrderNoCommentActivity activity;

    OrderRefreshReceiver(OrderNoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; the constant comes first, so a null action is simply
        // unequal.
        if ("com.jalnodex.cdz.refresh_order".equals(intent.getAction())) {
            BaseFragment fragment = this.activity.findFragmentById(R.id.fl_content);
            if (fragment != null) {
            	fragment.onEntityLoaded(null);
            }
        }
    }
}
