package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for Weibo's share service (no registry serves the SDK; it is not rebuilt). Weibo
 * answers a share by starting the sharing activity again with the answer in the intent; a(intent,
 * handler) reads it back from there (false when the intent holds none). The app's share call, in
 * the missing wxapi.WeiboShareTask, has no member here yet: with no Weibo installed, it is to be
 * answered as a share the user cancelled (1), under EXTRA_ERR_CODE.
 */
class WeiboShareStandIn implements f {

    /** The extra that holds an answer's code. */
    static final String EXTRA_ERR_CODE = "weibo_standin_err_code";

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean a(Intent intent, e.a handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        c response = new c();
        response.b = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        handler.a(response);
        return true;
    }
}
