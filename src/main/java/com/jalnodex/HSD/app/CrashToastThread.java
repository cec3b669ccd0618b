/*
 * Shows the app-error toast from a fresh thread, preparing and running a Looper because a toast
 * needs one on its own thread.
 */
package com.jalnodex.HSD.app;

import android.os.Looper;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.util.ToastUtil;

class CrashToastThread extends Thread {
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		ToastUtil.show(crashHandler.app.getApplicationContext(),
				R.string.common_app_error);
		Looper.loop();
	}
}
