package com.jalnodex.HSD.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.ActionCallBack;

import java.text.NumberFormat;

/**
 * Download progress dialog. The views only exist after onCreate, so updates made before the dialog
 * is shown are stored in pendingProgress.
 */
public class DownloadDialog extends AlertDialog {
    /**
     * The current progress
     */
    ProgressBar progressBar;
    /**
     * The view to show the progress in percent
     */
    TextView percentText;
    /**
     * The view to show the progress in number
     */
    TextView numberText;
    /**
     * The button to cancel download
     */
    Button cancelButton;
    /**
     * The progress to be set after dialog is displayed
     */
    private int pendingProgress;
    /**
     * Whether this dialog is shown
     */
    private boolean shown;
    /**
     * Formats the progress as a percentage
     */
    NumberFormat percentFormat;
    /**
     * The total size of file
     */
    int totalSize;
    /**
     * Applied to the button by DownloadProgressCallback on every update, so setCancelButton takes
     * effect on the next progress message.
     */
    boolean cancelEnabled;
    /**
     * The button text
     */
    String cancelButtonText = "";
    /**
     * The callback to handle the cancel button click
     */
    ActionCallBack callback;
    /**
     * The handler used to update progress
     */
    private Handler updateHandler;

    /**
     * Initializes the DownloadDialog
     */
    public DownloadDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    private void initPercentFormat() {
        percentFormat = NumberFormat.getPercentInstance();
        // No fraction digits: 0.456 formats as "46%".
        percentFormat.setMaximumFractionDigits(0);
    }

    private void sendUpdateMessage() {
        updateHandler.sendEmptyMessage(0);
    }

    /**
     * Taken in bytes; the progress callback divides it by 1048576 to show megabytes.
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Sets the handler of cancel button
     */
    public void setCallback(ActionCallBack callback) {
        this.callback = callback;
    }

    /**
     * Sets the cancel button enabled and text
     */
    public void setCancelButton(boolean enabled, String text) {
        cancelEnabled = enabled;
        cancelButtonText = text;
    }

    /**
     * Sets current progress
     */
    public void setProgress(int value) {
        // progressBar and updateHandler are created in onCreate. Before onStart the value is only
        // stored.
        if (shown) {
            progressBar.setProgress(value);
            sendUpdateMessage();
        } else {
            pendingProgress = value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        percentText = (TextView) findViewById(R.id.text_percent);
        numberText = (TextView) findViewById(R.id.text_number);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new DownloadCancelClickListener(this));
        updateHandler = new Handler(new DownloadProgressCallback(this));
        // Fills the texts once so the button and labels show the current settings before any
        // progress arrives.
        sendUpdateMessage();
        if (pendingProgress > 0)
            progressBar.setProgress(pendingProgress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }
}
