/*
 * Builds the shared loading dialog on the DialogLoading activity and stores it in
 * DialogLoading.dialog. It inflates the loading layout, sets up an endlessly spinning icon and an
 * optional label, then dims the background. The dismiss listener is given the rotation animator,
 * which starts only when the dialog is shown.
 */
package com.jalnodex.HSD.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

final class ShowLoadingTask implements Runnable {
    final String message;
    final boolean cancelable;

    ShowLoadingTask(String m, boolean c) {
        message = m;
        cancelable = c;
    }

    @SuppressLint("InflateParams")
    @Override
    public void run() {
        // Inflating with a null parent is what the InflateParams suppression covers.
        View v = LayoutInflater.from(DialogLoading.activity).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.anim_layout);
        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        // endless linear rotation of the loading icon, 800 ms per turn
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        rotationAnimator.setDuration(800L);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        TextView loadingLabel = (TextView) v.findViewById(R.id.loading_label);
        // Without a message the label is removed from layout, and the icon gets 30 px of padding
        // on each side instead.
        if (!StringUtils.isEmpty(message)) {
            loadingLabel.setVisibility(View.VISIBLE);
            loadingLabel.setText(message);
        } else {
            loadingLabel.setVisibility(View.GONE);
            imageView.setPadding(30, 30, 30, 30);
        }
        DialogLoading.dialog = new Dialog(DialogLoading.activity, R.style.loading_dialog);
        // Whether the back key can cancel the dialog follows the flag given at construction.
        DialogLoading.dialog.setCancelable(cancelable);
        // Only the anim_layout child becomes the content, sized to fill the dialog window.
        DialogLoading.dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = DialogLoading.dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims what lies behind the dialog to half strength.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        // A dialog is not shown for a finishing activity, where adding its window can fail. The
        // rotation turns only while the dialog shows.
        DialogLoading.dialog.setOnDismissListener(new LoadingDismissListener(rotationAnimator));
        if (!DialogLoading.activity.isFinishing()) {
            DialogLoading.dialog.show();
            rotationAnimator.start();
        }
    }
}
