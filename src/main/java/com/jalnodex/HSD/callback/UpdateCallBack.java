/*
 * Reports whether an update is available, together with an Update object.
 */
package com.jalnodex.HSD.callback;

import com.jalnodex.HSD.entity.Update;

public interface UpdateCallBack {
	public void setUpdateCallBack(boolean isupdate, Update update);
}
