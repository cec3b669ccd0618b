/*
 * Lazily created holder of the app's single Volley RequestQueue, built from the application
 * context. It tags each request, sets its retry policy and queues it, and cancels queued requests
 * by tag.
 */
package com.jalnodex.HSD.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.util.StringUtils;

public class RequestManager {

	private static RequestManager instance;
	private RequestQueue requestQueue;

   	/**
   	 *  获取实例
   	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * 初始化一个请求队列
	 */
	private RequestManager() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(HSDApplication.getInstance().getApplicationContext());
		}
	}

	/**
	 * 添加一个请求到队列中
	 */
	public <T> void addRequest(Request<T> request, String actionTag, String tag, NetCallBack callback) {

		// An empty tag falls back to "HVolley", the same default cancelAll uses, so untagged
		// requests can still be cancelled together.
		request.setTag(StringUtils.isEmpty(tag) ? "HVolley" : tag);
		// Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
		// multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(30*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		if (requestQueue != null) {
			requestQueue.add(request);
		}
	}

	/**
	 * 对tag为activityName的请求进行取消操作
	 */
	public void cancelAll(String activityName) {
		if (requestQueue != null) {
			requestQueue.cancelAll(StringUtils.isEmpty(activityName) ? "HVolley" : activityName);
		}
	}

}
