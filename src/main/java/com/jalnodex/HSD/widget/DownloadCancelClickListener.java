/*
 * Forwards a click on the download dialog's cancel button to the dialog's callback, if one is set.
 */
package com.jalnodex.HSD.widget;

import android.view.View;

class DownloadCancelClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    DownloadCancelClickListener(DownloadDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.call();
        }
    }
}
