/*
 * Click handler for the OK button of the dialog that HqbPasswordListener opens; all it does is
 * close that dialog.
 */
package com.jalnodex.HSD.merchant;

import android.view.View;

import com.jalnodex.HSD.common.DialogUtils;

class DialogOkListener implements View.OnClickListener {

    final HqbPasswordListener parent;

    DialogOkListener(HqbPasswordListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.dismissDialog();
    }
}
