/*
 * Redraws the download dialog's size text, percent text and cancel button from its progress bar's
 * current value each time the dialog's update handler gets a message.
 */
package com.jalnodex.HSD.widget;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class DownloadProgressCallback implements Handler.Callback {
    final DownloadDialog dialog;

    DownloadProgressCallback(DownloadDialog d) {
        dialog = d;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int progress = dialog.progressBar.getProgress();
        // total size in MB
        double total = dialog.totalSize / 1048576.0;
        dialog.cancelButton.setEnabled(dialog.cancelEnabled);
        dialog.cancelButton.setText(dialog.cancelButtonText);
        // Treats progress as a percent of the total: totalSize 10485760 gives total 10, and
        // progress 50 shows 5.00M/10.00M.
        dialog.numberText.setText(String.format("%1.2fM/%2.2fM",
                progress / 100.0 * total, total));
        if (dialog.percentFormat != null) {
            // The percent divides by the bar's own max, so 25 of 100 gives 0.25 and is shown as
            // 25%.
            double percent = (double) progress / (double) dialog.progressBar.getMax();
            SpannableString tmp = new SpannableString(dialog.percentFormat.format(percent));
            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.percentText.setText(tmp);
        } else {
            dialog.percentText.setText("");
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
