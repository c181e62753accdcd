/*
 * Hashes a string's UTF-8 bytes with MessageDigest and renders the digest as lowercase hex. Null
 * input or an unavailable algorithm gives an empty string.
 */
package com.evvenix.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class SecurityUtil {

    /**
     * 32 位小写 MD5，失败返回 ""
     */
    public static String MD5(String content) {
        return digest("MD5", content);
    }

    /**
     * 由字符串(如下载地址)得到固定长度的文件名：SHA-1 十六进制
     */
    public static String encrypt(String content) {
        return digest("SHA-1", content);
    }

    private static String digest(String algorithm, String content) {
        if (content == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0..255 so %02x always gives two digits, e.g. -1
                // becomes "ff"; SHA-1 output is therefore 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
