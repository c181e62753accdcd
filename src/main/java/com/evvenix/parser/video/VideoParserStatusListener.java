/*
 * Receives either a finished VideoData or an error code with a message.
 */
package com.evvenix.parser.video;

/**
 * 视频解析回调（可能在非主线程回调）
 */
public interface VideoParserStatusListener {

    void parserVideoData(VideoData data);

    void error(int code, String msg);
}
