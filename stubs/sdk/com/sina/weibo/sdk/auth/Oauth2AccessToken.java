package com.sina.weibo.sdk.auth;

/**
 * Stand-in for Weibo's access token (no registry serves the SDK): setUid/getUid the user id,
 * setToken/getToken the token, setRefreshToken/getRefreshToken the refresh token,
 * setExpiresTime/getExpiresTime the expiry time.
 */
public class Oauth2AccessToken {

    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
