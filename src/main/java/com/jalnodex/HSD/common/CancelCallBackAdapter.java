/*
 * Adapts the ActionCallBack interface to the update cancel listener, so each call() simply
 * forwards to onCancelled() on the stored listener.
 */
package com.jalnodex.HSD.common;

import com.jalnodex.HSD.callback.ActionCallBack;

class CancelCallBackAdapter implements ActionCallBack {

    final UpdateManager.UpdateCancelListener listener;

    CancelCallBackAdapter(UpdateManager.UpdateCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        listener.onCancelled();
    }
}
