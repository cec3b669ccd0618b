package com.sina.weibo.sdk.a;

/**
 * Stand-in for Weibo's access token (no registry serves the SDK), under the names the app uses:
 * a(String)/a() the user id, b(String)/b() the token, c(String)/c() the refresh token,
 * a(long)/d() the expiry time.
 */
public class b {

    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public void a(String uid) {
        this.uid = uid;
    }

    public void b(String token) {
        this.token = token;
    }

    public void c(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String a() {
        return uid;
    }

    public String b() {
        return token;
    }

    public String c() {
        return refreshToken;
    }

    public long d() {
        return expiresTime;
    }
}
