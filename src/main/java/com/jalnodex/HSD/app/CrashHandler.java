/*
 * Installed as the default uncaught-exception handler. It writes the stack trace to a log file,
 * reports the error to analytics and shows an error toast on a separate thread. It then waits two
 * seconds and exits the app through ActivityStack.
 */
package com.jalnodex.HSD.app;

import android.os.SystemClock;

import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.util.AppLogger;
import com.jalnodex.HSD.util.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	HSDApplication app;

	public CrashHandler(HSDApplication app) {
		// Captures whatever handler was the default at construction time, before this one replaces
		// it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.app = app;
	}

	private boolean handleException(final Throwable e) {
		if (e == null) {
			return true;
		}

		saveCrashLog(e);

		MobclickAgent.reportError(app.getApplicationContext(), e);
		MobclickAgent.onKillProcess(app.getApplicationContext());

		new CrashToastThread(this).start();

		e.printStackTrace();
		return true;
	}

	private void saveCrashLog(Throwable e) {
		StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		// The name is the mobile value followed by the current time in the pattern yyyy-MM-dd
		// HHmmss, then .txt.
		String name = String.format("%s%s.txt", OrderConstants.mobile, DateUtils.formatNow("yyyy-MM-dd HHmmss"));
		AppLogger.writeFile(name, stringWriter.toString(), true);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// handleException returns true for every input, so this branch runs. The two-second
			// pause gives the toast thread time to show before exitApp(true) kills the process.
			SystemClock.sleep(2000L);

			ActivityStack.getInstance().exitApp(true);
		}
	}
}
