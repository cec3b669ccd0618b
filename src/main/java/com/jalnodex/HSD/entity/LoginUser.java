/*
 * Lets a login answer be parsed in one step, with the user object typed instead of a raw JSON data
 * field.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

/**
 * A login answer parsed whole: {code, msg, data: User}.
 */
public class LoginUser implements Serializable {
    private int code;
    private String msg;
    private User data;

    public int getCode() {
        return code;
    }

    public User getData() {
        return data;
    }
}
