/*
 * Click handler for confirming an update: it closes the current dialog first, then hands the
 * manager and the chosen Update to UpdateManager.startUpdate.
 */
package com.jalnodex.HSD.common;

import android.view.View;

import com.jalnodex.HSD.entity.Update;

class UpdateConfirmClickListener implements View.OnClickListener {

    final UpdateManager manager;

    final Update update;

    UpdateConfirmClickListener(UpdateManager manager, Update update) {
        this.manager = manager;
        this.update = update;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        UpdateManager.startUpdate(manager, update);
    }
}
