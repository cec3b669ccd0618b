/*
 * Click listener that closes the dialog managed by DialogUtils through its static dismissDialog
 * call on every click.
 */
package com.jalnodex.HSD.common;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final UpdateManager manager;

    DismissClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
    }
}
