package com.jalnodex.HSD.net;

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
            com.android.volley.d.a = 30*1000;
			requestQueue = Volley.newRequestQueue(HSDApplication.getInstance().getApplicationContext());
		}
	}

	/**
	 * 添加一个请求到队列中
	 */
	public <T> void addRequest(Request<T> request, String actionTag, String tag, NetCallBack callback) {

		request.a(StringUtils.isEmpty(tag) ? "HVolley" : (Object) tag);

		if (callback != null) {
			request.b(callback);
			request.c(actionTag);
		}

		if (requestQueue != null) {
			requestQueue.a(request);
		}
	}

	/**
	 * 对tag为activityName的请求进行取消操作
	 */
	public void cancelAll(String activityName) {
		if (requestQueue != null) {
			requestQueue.a(StringUtils.isEmpty(activityName) ? "HVolley" : activityName);
		}
	}

}
