package com.tencent.tauth;

/**
 * Stand-in for QQ's UI listener (no registry serves the SDK): onComplete(Object) a completed
 * request, onError(UiError) an error, onCancel() a cancelled one.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
