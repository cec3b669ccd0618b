package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Alipay's PayTask (no registry serves the SDK; billing is not rebuilt). The account
 * check finds an account. pay answers unpaid, cancelled by the user (6001), unless a test has
 * called setPaidNotifyUrl: then the out_trade_no of the order string is first posted (form) to
 * that address, as the payment gateway tells the app's server, and the answer is paid (9000), or a
 * pay error (6002) when the post fails. Answers take the form that entity.ZFBPayResult reads,
 * result last.
 */
public class PayTask {

    private static final Pattern OUT_TRADE_NO = Pattern.compile("out_trade_no\"?\\s*[=:]\\s*\"?([^\"&]*)");

    private static volatile String paidNotifyUrl;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: with an address, pay answers paid after the order's number is posted there;
     * null, the default, leaves it unpaid.
     */
    public static void setPaidNotifyUrl(String url) {
        paidNotifyUrl = url;
    }

    /**
     * Always true here; Alipay's SDK looks for an Alipay account on the device.
     */
    public boolean checkAccountIfExist() {
        return true;
    }

    /** Blocks while the order is paid, so the app calls it on a worker thread. */
    public String pay(String orderInfo) {
        String notifyUrl = paidNotifyUrl;
        // Without an address this answers 6001 at once and shows nothing, whereas Alipay's pay
        // opens its payment screen and waits for the user.
        if (notifyUrl == null) {
            return "resultStatus={6001};memo={cancelled by the user};result={}";
        }
        Matcher outTradeNo = OUT_TRADE_NO.matcher(orderInfo);
        if (outTradeNo.find() && notifyPaid(notifyUrl, outTradeNo.group(1))) {
            return "resultStatus={9000};memo={paid};result={}";
        }
        return "resultStatus={6002};memo={the payment failed};result={}";
    }

    private static boolean notifyPaid(String notifyUrl, String outTradeNo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream body = connection.getOutputStream();
            body.write(("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")).getBytes("UTF-8"));
            body.close();
            int status = connection.getResponseCode();
            connection.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }
}
