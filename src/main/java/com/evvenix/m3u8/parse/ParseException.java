/*
 * Checked exception for one bad playlist line. It keeps the line text and its number as fields and
 * also puts them in the message.
 */
package com.evvenix.m3u8.parse;

/**
 * 播放列表某一行解析失败
 */
public class ParseException extends Exception {
    private final String line;
    private final int lineNumber;

    public ParseException(String line, int lineNumber, String message) {
        super(message + " at line " + lineNumber + ": " + line);
        this.line = line;
        this.lineNumber = lineNumber;
    }

    public ParseException(String line, int lineNumber, Throwable cause) {
        super("parse error at line " + lineNumber + ": " + line, cause);
        this.line = line;
        this.lineNumber = lineNumber;
    }

    public String getLine() {
        return line;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
