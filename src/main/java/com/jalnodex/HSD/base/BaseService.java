/*
 * Turns network callbacks into a single onResult hook: a JSON reply is parsed into a BaseEntity
 * and its code, message and data are passed on. Network errors and timeouts arrive as code -2 with
 * an empty message and null data. onBind returns null, so clients cannot bind to the service.
 * Subclasses override onResult.
 */
package com.jalnodex.HSD.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.entity.BaseEntity;

import org.json.JSONObject;

public class BaseService extends Service implements NetCallBack {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void setAsyncJsonCallBack(String apiType, JSONObject result) {
		BaseEntity baseEntity = JsonParser.parse(result);
		onResult(apiType, baseEntity.getCode(), baseEntity.getMsg(),
				baseEntity.getData());
	}

	@Override
	public void setNetWorkErrorCode(String apiType, int errorCode) {
		onResult(apiType, -2, "", null);
	}

	@Override
	public void setTimeoutError(String apiType) {
		onResult(apiType, -2, "", null);
	}

	/**
	 * Does nothing by default; subclasses override it to handle results.
	 */
	public void onResult(String apiType, int code, String msg, JSONObject data) {

	}
}
