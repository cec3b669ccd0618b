/*
 * Bridges an Android dialog dismiss event to the update cancel listener, so every dismissal of the
 * attached dialog, whatever caused it, calls onCancelled().
 */
package com.jalnodex.HSD.common;

import android.content.DialogInterface;

class DismissListenerAdapter implements DialogInterface.OnDismissListener {

    final UpdateManager.UpdateCancelListener listener;

    DismissListenerAdapter(UpdateManager.UpdateCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.onCancelled();
    }
}
