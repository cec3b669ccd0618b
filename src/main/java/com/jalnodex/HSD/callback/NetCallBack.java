/*
 * Network result callbacks keyed by API code: JSON success, error status, or timeout.
 */
package com.jalnodex.HSD.callback;

import org.json.JSONObject;

public interface NetCallBack {
	public void setAsyncJsonCallBack(String apiCode, JSONObject data);

	public void setNetWorkErrorCode(String apiCode, int statusCode);

	public void setTimeoutError(String apiCode);
}
