/*
 * Form-encodes one query value in UTF-8: "a b&c" gives "a+b%26c", and null gives "".
 */
package com.jalnodex.HSD.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL参数编码（UTF-8）
 */
public class UrlParams {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
