package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for WeChat and its API (no registry serves the SDK; its share and pay services are not
 * rebuilt). WeChat counts as installed, at an API level that allows the timeline and pay. A request
 * is accepted and answered as WeChat answers: by starting the app's wxapi.WXEntryActivity (share)
 * or wxapi.WXPayEntryActivity (pay) with the answer in the intent, which handleIntent reads back
 * into onResp. A share is answered as cancelled by the user. A pay request is answered unpaid,
 * cancelled by the user, unless a test has called setPaidNotifyUrl: then the request's prepayId is
 * first posted (form) to that address, as the payment gateway tells the app's server, and the
 * answer is paid, or failed (-1) when the post fails. It keeps the app id of each registration.
 */
public class WXAPIStandIn implements IWXAPI {

    /** The API level of the WeChat here: high enough for the timeline (553779201) and pay. */
    private static final int SUPPORT_API = 570425345;
    private static final int TYPE_PAY = 5;
    private static final String EXTRA_TYPE = "wxapi_standin_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";

    private static volatile String paidNotifyUrl;
    private static final List<String> registeredAppIds = new CopyOnWriteArrayList<String>();

    private final Context context;

    WXAPIStandIn(Context context) {
        this.context = context;
    }

    /**
     * For tests only: with an address, pay requests are paid after the prepayId is posted there;
     * null, the default, leaves them unpaid.
     */
    public static void setPaidNotifyUrl(String url) {
        paidNotifyUrl = url;
    }

    /** The app ids registered so far, oldest first. */
    public static List<String> registeredAppIds() {
        return registeredAppIds;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppIds.add(appId);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }

    @Override
    public boolean sendReq(final BaseReq req) {
        final String notifyUrl = paidNotifyUrl;
        if (req.getType() == TYPE_PAY && notifyUrl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean notified = notifyPaid(notifyUrl, ((PayReq) req).prepayId);
                    answer(TYPE_PAY, notified ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
                }
            }).start();
        } else {
            answer(req.getType(), BaseResp.ErrCode.ERR_USER_CANCEL);
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        Answer resp = new Answer(intent.getIntExtra(EXTRA_TYPE, 0));
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        handler.onResp(resp);
        return true;
    }

    private void answer(int type, int errCode) {
        String activity = type == TYPE_PAY ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        final Intent intent = new Intent()
                .setClassName(context.getPackageName(), context.getPackageName() + activity)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ERR_CODE, errCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    private static boolean notifyPaid(String notifyUrl, String prepayId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream body = connection.getOutputStream();
            body.write(("prepayId=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
            body.close();
            int status = connection.getResponseCode();
            connection.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    /** An answer read back from an intent. */
    private static final class Answer extends BaseResp {

        private final int type;

        Answer(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
