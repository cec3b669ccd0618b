/*
 * Opens the system dialer or an email app through implicit intents. call and callPhone are the
 * same as dial.
 */
package com.jalnodex.HSD.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话、发送邮件（打开系统应用，由用户确认）
 */
public class IntentUtil {

    public static void dial(Context context, String number) {
        // ACTION_DIAL only fills in the number, so no call permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void call(Context context, String number) {
        dial(context, number);
    }

    public static void callPhone(Context context, String number) {
        dial(context, number);
    }

    public static void sendEmail(Context context, String address) {
        // SENDTO with a mailto URI limits the choice to email apps.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }
}
