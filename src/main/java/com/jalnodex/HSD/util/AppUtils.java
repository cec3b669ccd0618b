/*
 * Reads this app's version name and code from the package manager, asking it again on every call.
 */
package com.jalnodex.HSD.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息（取自清单）; a package that cannot be found gives "" and 0.
 */
public class AppUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A new PackageInfo has a null versionName and a versionCode of 0, which the getters
            // below turn into their defaults.
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }
}
