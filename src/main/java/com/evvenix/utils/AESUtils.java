/*
 * Encrypts a string with a fixed key and returns the Base64 text of the result. With ECB mode and
 * a constant key, the same input always produces the same output, which is what lets the result
 * serve as a repeatable identifier.
 */
package com.evvenix.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密(AES/ECB/PKCS5Padding)，结果为 Base64 文本；用于生成设备标识
 */
public class AESUtils {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    /**
     * The key bytes are the UTF-8 encoding of a fixed string, computed once when the class loads.
     */
    private static final byte[] KEY = "evvenix_devid_16".getBytes(Charset.forName("UTF-8"));

    /**
     * 加密失败时返回 ""
     */
    public static String encrypt(String content) {
        if (content == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] result = cipher.doFinal(content.getBytes(Charset.forName("UTF-8")));
            // Base64.DEFAULT inserts line breaks and ends the text with a newline, so callers get
            // those characters as part of the result.
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
