/*
 * Signs request parameters by hashing them in a fixed key order, so the same parameters always
 * give the same token.
 */
package com.jalnodex.HSD.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class ParamsUtils {

    /**
     * MD5 hex of the params sorted by key, "k=v" joined by "&"; null or empty params give "".
     * token and keyCode are left out, so a request sent again (with both already in its map) is
     * signed as it was the first time.
     */
    public static String createToken(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order, which is case-sensitive, so "B" sorts
        // before "a". The caller's map is not changed.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("token".equals(entry.getKey()) || "keyCode".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For {b=2, a=1, token=x} the text is "a=1&b=2", and its MD5 comes back as 32
            // lowercase hex characters. A null value is written as the text null.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (sb.length() == 0) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return EncryptUtils.toHex(md5.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
