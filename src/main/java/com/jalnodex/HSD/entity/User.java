/*
 * Holds the logged-in user's profile and login data, serialized whole so that it can be saved to
 * prefs and read back.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

/**
 * The logged-in user, kept in prefs ("sp_data"/"user"). password holds the encrypted password the
 * user logged in with; isInternalUser ("0", "1" or "2") is set by the client.
 */
public class User implements Serializable {
    /**
     * ServerApi.checkShareSalesCard reads this from the saved user and sends it empty when none is
     * saved.
     */
    private String userId;
    private String mobile;
    private String nickName;
    private String email;
    /**
     * Kept encrypted, so it can be passed to ServerApi.loginUser, which does not encrypt again.
     */
    private String password;
    /**
     * Stored as a String code, not a boolean.
     */
    private String isInternalUser;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsInternalUser(String isInternalUser) {
        this.isInternalUser = isInternalUser;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
