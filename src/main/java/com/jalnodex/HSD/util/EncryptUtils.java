/*
 * Encrypts text with AES under a fixed key and returns the ciphertext as hex. toHex is also used
 * by ParamsUtils to print its MD5 signature.
 */
package com.jalnodex.HSD.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具：AES/ECB/PKCS5Padding，密钥固定，输出小写十六进制（可直接放进URL）。
 * The server shares this class and compares values it encrypts itself.
 */
public class EncryptUtils {

    private static final byte[] KEY = "HSD#jalnodex@Key".getBytes(StandardCharsets.US_ASCII);

    /**
     * null gives "".
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 padding rounds up to whole 16-byte blocks, so a 5-byte text gives 32 hex
            // characters and a 16-byte text gives 64.
            return toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign bits that a negative byte brings into the shift;
            // byte 0xAB gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
