/*
 * Checked exception for JSON parsing failures that carries a string error code beside the message;
 * BaseParser throws it with code "0".
 */
package com.evvenix.anzoplayer.exception;

/**
 * Json解析的时候使用
 *
 */
public class ParseException extends Exception {

    private String SERVER_ERROR_CODE;

    public ParseException(String errorCode, String msg) {
        super(msg);
        SERVER_ERROR_CODE = errorCode;
    }


    /**
     * 获取错误代码
     */
    public String getErrorCode() {
        return SERVER_ERROR_CODE;
    }

}
