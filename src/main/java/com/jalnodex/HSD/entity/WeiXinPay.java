/*
 * Carries the fields a WeChat Pay order needs on the client: app and partner ids, the prepay id,
 * nonce, timestamp and signature.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

/**
 * A WeChat Pay order from the server. resultCode "00" means ready to pay. The JSON key "package" is
 * a Java keyword, so the caller copies it into packageName.
 */
public class WeiXinPay implements Serializable {
    /**
     * A String code, so it must be compared as the text "00", not as a number.
     */
    private String resultCode;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Not filled from JSON by name, so it is null until setPackageName is called.
     */
    private String packageName;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
