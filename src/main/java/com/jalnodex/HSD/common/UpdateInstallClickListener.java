package com.jalnodex.HSD.common;

import android.view.View;

import com.jalnodex.HSD.entity.Update;

class UpdateInstallClickListener implements View.OnClickListener {

    final UpdateManager dialog;

    final Update update;

    UpdateInstallClickListener(UpdateManager dialog, Update update) {
        this.dialog = dialog;
        this.update = update;
    }

    /**
     * The dialog is dismissed first, then the update this listener was built with starts.
     */
    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        UpdateManager.startUpdate(dialog, update);
    }
}
