/*
 * Holds the two strings returned by a payment; both are null until set.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

public class PayResult implements Serializable {

    private String payResult;    //支付结果
    private String checkCode;    //核验码

    /**
     * Returned exactly as it was set, with no checking.
     */
    public String getCheckCode() {
        return checkCode;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }
}
