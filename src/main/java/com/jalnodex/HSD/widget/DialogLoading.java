/*
 * Static helper around a shared loading Dialog field. showLoading posts a ShowLoadingTask, built
 * from the text and the cancel flag, to the UI thread of the static activity. dismissLoading
 * cancels the dialog only if it is showing, and setLoadingText updates its label the same way. The
 * activity field must be assigned before showLoading is called.
 */
package com.jalnodex.HSD.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.jalnodex.HSD.R;

public class DialogLoading {

	public enum STATUS {
		SHOW(0), HIDE(1), REFRESH(2);

		private int code = 0;

		STATUS(int i) {
			code = i;
		}

		public int value() {
			return this.code;
		}

		/**
		 * Codes other than 0, 1 and 2 fall back to SHOW.
		 */
		public static STATUS valueOf(int i) {
			STATUS status = STATUS.SHOW;
			switch (i) {
			case 0:
				status = STATUS.SHOW;
				break;
			case 1:
				status = STATUS.HIDE;
				break;
			case 2:
				status = STATUS.REFRESH;
				break;
			}

			return status;
		}
	}

	public static Activity activity;
	static Dialog dialog;

	static Handler handler = new LoadingStatusHandler();

	public static void dismissLoading() {
		try {
			if ((dialog != null) && dialog.isShowing()) {
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void setLoadingText(String loadingText) {
		if ((dialog != null) && dialog.isShowing()) {
			((TextView) dialog.findViewById(R.id.loading_label)).setText(loadingText);
		}
	}

	public static void showLoading(boolean hasCancel, String loadingText) {
		try {
			// With a null activity this throws, and the catch only prints the trace.
			activity.runOnUiThread(new ShowLoadingTask(loadingText, hasCancel));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
