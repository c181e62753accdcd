/*
 * Hashes the given parameter string, encoded as UTF-8, with MD5 and renders the 16-byte digest as
 * 32 lowercase hex characters. Any failure yields an empty string.
 */
package com.evvenix.support.component.volley;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名：对按key升序拼好的参数串做摘要，结果作为secretSignature发送
 */
public class ApiSign {

    public ApiSign() {
    }

    /**
     * @param sortedParams 已按key升序拼接的 key=value&... 串
     * @return 小写十六进制的MD5摘要；无法计算时返回空串
     */
    public String sign(String sortedParams) {
        // Only null is turned away; an empty string is still hashed.
        if (sortedParams == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(sortedParams.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask turns the signed byte into 0 to 255, so a byte of -1 prints as ff; each
                // byte adds exactly two digits.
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
