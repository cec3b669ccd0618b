/*
 * Rotation animations for image views: a 200 ms half turn to open or close an arrow, and an
 * endless spin for loading icons. All of them use the nineoldandroids ObjectAnimator on the view's
 * rotation property.
 */
package com.jalnodex.HSD.util;

import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 箭头旋转与加载动画
 */
public class AnimationHelper {

    /**
     * Turns the arrow to point up (180 degrees) in 200 ms.
     */
    public static void expandArrow(ImageView arrow) {
        // The start value is fixed, so expanding an arrow that already sits at 180 degrees first
        // jumps back to 0.
        ObjectAnimator.ofFloat(arrow, "rotation", 0, 180).setDuration(200L).start();
    }

    /**
     * Turns the arrow back down.
     */
    public static void collapseArrow(ImageView arrow) {
        ObjectAnimator.ofFloat(arrow, "rotation", 180, 0).setDuration(200L).start();
    }

    public static void rotateOpen(ImageView arrow) {
        expandArrow(arrow);
    }

    public static void rotateClose(ImageView arrow) {
        collapseArrow(arrow);
    }

    /**
     * Endless linear rotation, 800 ms a turn, as the loading dialog's icon.
     */
    public static void startLoading(ImageView image) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(image, "rotation", 0, 360);
        animator.setDuration(800L);
        // A linear interpolator keeps the speed constant, so each 800 ms turn runs into the next
        // with no slowdown at 0 degrees.
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
