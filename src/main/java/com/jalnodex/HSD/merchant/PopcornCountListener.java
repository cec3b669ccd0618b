/*
 * Passes each quantity change from the add/subtract widget to the activity, which recomputes the
 * price for the new count.
 */
package com.jalnodex.HSD.merchant;

import android.view.View;

import com.jalnodex.HSD.widget.AddAndSubView;

class PopcornCountListener implements AddAndSubView.OnNumChangeListener {

    final OrderSubmitPopcornActivity activity;

    PopcornCountListener(OrderSubmitPopcornActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onNumChanged(View view, int num) {
        this.activity.refreshPrice(num);
    }
}
