/*
 * Gives the account screens one entry point for mobile checks, check codes, mobile and password
 * changes and logout. Each request is built through ServerApi's package-private post, so the
 * address, parameters and encoding are the same as in ServerApi.
 */
package com.jalnodex.HSD.common;

import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.util.EncryptUtils;

/**
 * 账户接口: the account screens' requests, sent the same way as ServerApi's; the calls both have
 * are ServerApi's.
 */
public final class RequestApi {

    /**
     * No instances: every member is static.
     */
    private RequestApi() {
    }

    public static void checkMobile(String actionTag, String className, String mobile, NetCallBack callBack) {
        ServerApi.checkMobile(actionTag, className, mobile, callBack);
    }

    public static void sendCheckCode(String actionTag, String className, int type, String mobile,
                                     NetCallBack callBack) {
        ServerApi.sendCheckCode(actionTag, className, type, mobile, callBack);
    }

    /** The check code is the one sent (type 3) to newMobile. */
    public static void updateMobile(String actionTag, String className, String userId, String mobile,
                                    String newMobile, String checkCode, NetCallBack callBack) {
        // Unlike updatePassword, nothing here is encrypted: both mobiles and the check code are
        // sent as given.
        ServerApi.post("api/user/update-mobile", actionTag, className, callBack, "userId", userId, "mobile", mobile,
                "newMobile", newMobile, "checkCode", checkCode);
    }

    public static void updatePassword(String className, String mobile, String oldPassword, String newPassword,
                                      NetCallBack callBack) {
        // Sent with NO_TAG, so the callback cannot match it by tag; each password is encrypted
        // separately, and the mobile goes plain.
        ServerApi.post("api/user/update-password", ServerApi.NO_TAG, className, callBack, "mobile", mobile,
                "oldPassword", EncryptUtils.encrypt(oldPassword), "newPassword", EncryptUtils.encrypt(newPassword));
    }

    public static void logout(String actionTag, String className, String userId, NetCallBack callBack) {
        // A null userId is posted as an empty value by ServerApi.params.
        ServerApi.post("api/user/logout", actionTag, className, callBack, "userId", userId);
    }
}
