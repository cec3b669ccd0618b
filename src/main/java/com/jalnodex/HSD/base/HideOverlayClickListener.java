/*
 * Hides the detail activity's mobile list and the background behind it together when the view is
 * clicked.
 */
package com.jalnodex.HSD.base;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {
    final BaseProductDetailActivity activity;

    HideOverlayClickListener(BaseProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mobileBackground.setVisibility(View.GONE);
        activity.mobileListView.setVisibility(View.GONE);
    }
}
