/*
 * Holds the dialog's Animator and cancels it in onDismiss, which also runs when the user cancels
 * the dialog, because cancelling leads to dismissing.
 */
package com.jalnodex.HSD.widget;

import android.content.DialogInterface;

import com.nineoldandroids.animation.Animator;

/**
 * Stops the loading dialog's endless rotation when the dialog goes, so the animation no longer
 * holds its view and activity.
 */
final class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final Animator animator;

    LoadingDismissListener(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        animator.cancel();
    }
}
