/*
 * Reacts to the grid password view: once the full password has been typed, a dialog opens on the
 * activity, and its OK button closes it through DialogOkListener.
 */
package com.jalnodex.HSD.merchant;

import com.jalnodex.HSD.common.DialogUtils;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * Each call to onInputFinish shows a fixed message dialog. Calls to onTextChanged are ignored.
 */
class HqbPasswordListener implements GridPasswordView.OnPasswordChangedListener {

    final OrderPayHqbActivity activity;

    HqbPasswordListener(OrderPayHqbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        // The entered password is not read here, so any completed input leads to the same dialog.
        DialogUtils.showMessage(
                activity,
                "\u63d0\u793a\u6846",
                "\u606d\u559c\u60a8\u6d88\u8d39\u6210\u529f",
                new DialogOkListener(this));
    }
}
