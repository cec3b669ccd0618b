/*
 * On each message shows the view's text at index modulo the list size, then advances the shared
 * index, so the texts repeat in a cycle.
 */
package com.jalnodex.HSD.widget;

import android.os.Handler;
import android.os.Message;

class LoadingTextHandler extends Handler {
    final LoadingTextView loadingText;

    LoadingTextHandler(LoadingTextView v) {
        super();
        loadingText = v;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        loadingText.textView.setText(loadingText.texts.get(loadingText.index % loadingText.texts.size()));
        loadingText.index++;
    }
}
