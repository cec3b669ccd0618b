/*
 * Tracks open activities in push order and can finish one, all, or all but the oldest. exitApp
 * also stops the background service and location updates, cancels requests, finishes every tracked
 * activity and can then kill the process.
 */
package com.jalnodex.HSD.app;

import android.app.Activity;
import android.content.Intent;

import com.jalnodex.HSD.net.ApiClient;
import com.jalnodex.HSD.common.LocationHelper;
import com.jalnodex.HSD.log.AsyncFileLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class ActivityStack {
	/**
	 * Static and shared by every caller. Index 0 holds the first activity pushed and the last
	 * element holds the newest.
	 */
	private static Stack<Activity> stack;

	private static ActivityStack instance;

	private ActivityStack() {
		if (stack == null) {
			stack = new Stack<>();
		}
	}

	public synchronized static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	private void finishAll() {
		if (stack != null && stack.size() > 0) {
			// Walks from oldest to newest and skips activities already finishing, so finish is not
			// requested twice. The stack is emptied afterwards.
			for (int i = 0, size = stack.size(); i < size; i++) {
				Activity activity = stack.get(i);
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			stack.clear();
		}
	}

	public void push(Activity activity) {
		stack.add(activity);
	}

	/**
	 * Any exception is printed and swallowed, so a failure in an early step skips the later ones,
	 * including the process kill.
	 */
	public void exitApp(final boolean isQuit) {
		try {
			Intent intent = new Intent(HSDApplication.getInstance(), HSDService.class);
			HSDApplication.getInstance().stopService(intent);

			LocationHelper locationHelper = LocationHelper.getInstance();
			if (locationHelper.isStarted()) {
				locationHelper.stopLocation();
			}
			ApiClient.cancelRequests(null);

			finishAll();

			if (isQuit) {
				AsyncFileLogger.getInstance().stop();
				MobclickAgent.onKillProcess(HSDApplication.getInstance());
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishTop() {
		// lastElement throws on an empty stack, so at least one activity must have been pushed
		// first.
		finishActivity(stack.lastElement());
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			stack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllButRoot() {
		if (stack != null && stack.size() > 0) {
			int size = stack.size();
			Stack<Activity> s = new Stack<>();
			for (int i = 0; i < size; i++) {
				// Index 0, the oldest entry, is kept. Every newer entry is collected and finished,
				// then all are removed in one removeAll call.
				if (i != 0) {
					Activity activity = stack.get(i);
					s.add(activity);
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}
				}
			}
			stack.removeAll(s);
		}
	}
}
