/*
 * Turns the network reply to an update check into a setUpdateCallBack result on the supplied
 * UpdateCallBack. A JSON reply is read for code and msg; code 0 parses the data object into an
 * Update and reports true only when its version code is above the installed app's, found through
 * AppUtils with the manager's context. Network errors and timeouts report false. showToast decides
 * whether the user sees a message for those failures and for code 1.
 */
package com.jalnodex.HSD.common;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.callback.UpdateCallBack;
import com.jalnodex.HSD.util.AppUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.entity.Update;

import org.json.JSONObject;

class UpdateCheckCallBack implements NetCallBack {

    /**
     * Read only for its context, which is used for the installed version lookup and for toasts.
     */
    final UpdateManager manager;

    final boolean showToast;

    final UpdateCallBack callBack;

    UpdateCheckCallBack(UpdateManager manager, UpdateCallBack callBack, boolean showToast) {
        this.manager = manager;
        this.callBack = callBack;
        this.showToast = showToast;
    }

    @Override
    public void setAsyncJsonCallBack(String apiCode, JSONObject response) {
        try {
            // getInt and getString throw when the key is missing, which sends the reply to the
            // catch block and a false result.
            int code = response.getInt("code");
            String msg = response.getString("msg");
            if (code == 0) {
                JSONObject jsonObject = response.getJSONObject("data");
                JsonParser parser = JsonParser.getInstance();
                String dataStr = jsonObject == null ? "" : jsonObject.toString();
                Update update = parser.parse(dataStr, Update.class);
                // Example: a parsed versionCode of 12 against an installed 11 reports true with
                // the update; equal codes or a null parse report false with null.
                if (update != null && update.getVersionCode() > AppUtils.getVersionCode(manager.context)) {
                    callBack.setUpdateCallBack(true, update);
                } else {
                    callBack.setUpdateCallBack(false, null);
                }
            } else if (code == 1) {
                if (showToast) {
                    ToastUtil.show(manager.context, msg);
                }
                callBack.setUpdateCallBack(false, null);
            } else {
                callBack.setUpdateCallBack(false, null);
            }
        } catch (Exception e) {
            // Any JSON or parse error is logged and treated as no update, so the caller still gets
            // a result.
            e.printStackTrace();
            callBack.setUpdateCallBack(false, null);
        }
    }

    @Override
    public void setNetWorkErrorCode(String apiCode, int statusCode) {
        if (showToast) {
            ToastUtil.show(manager.context, manager.context.getString(R.string.network_offline));
        }
        callBack.setUpdateCallBack(false, null);
    }

    @Override
    public void setTimeoutError(String apiCode) {
        if (showToast) {
            ToastUtil.show(manager.context, manager.context.getString(R.string.common_timeout_msg));
        }
        callBack.setUpdateCallBack(false, null);
    }
}
