package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Weibo's share service (no registry serves the SDK; it is not rebuilt). Weibo
 * answers a share by starting the sharing activity again with the answer in the intent;
 * handleWeiboResponse(intent, handler) reads it back from there (false when the intent holds
 * none). With no Weibo installed, a share is answered as one the user cancelled (1), under
 * EXTRA_ERR_CODE.
 */
class WeiboShareStandIn implements IWeiboShareAPI {

    /** The extra that holds an answer's code. */
    static final String EXTRA_ERR_CODE = "weibo_standin_err_code";

    @Override
    public boolean registerApp() {
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        handler.onResponse(response);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, String title, String description, String url) {
        // Title, description and url go unused here; Weibo would post the page with them before
        // answering.
        Intent answer = new Intent(activity, activity.getClass());
        answer.putExtra(EXTRA_ERR_CODE, 1);
        activity.startActivity(answer);
        return true;
    }
}
