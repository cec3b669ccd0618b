package com.jalnodex.HSD.common;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final UpdateManager dialog;

    DismissClickListener(UpdateManager dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog without starting any update.
     */
    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
    }
}
