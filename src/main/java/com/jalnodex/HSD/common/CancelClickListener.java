/*
 * Click listener whose onClick closes the dialog held by DialogUtils, whichever view was clicked.
 */
package com.jalnodex.HSD.common;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final UpdateManager manager;

    CancelClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
    }
}
