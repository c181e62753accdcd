/*
 * Names the log files CrashHandler writes. Each constant maps to a base name, so NET_REQUEST
 * writes to net_request.log and CRASH to crash.log.
 */
package com.evvenix.crash;

/**
 * 调试日志种类，决定日志文件名
 */
public enum LogType {
    CRASH("crash"),
    NET_REQUEST("net_request");

    private final String fileName;

    LogType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
