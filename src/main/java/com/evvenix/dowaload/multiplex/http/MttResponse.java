/*
 * Wraps an HttpURLConnection whose request has already been made. The constructor reads the status
 * code at once, and each getter reads a header from the same connection. The body stream is opened
 * on first request and then cached. close shuts that stream and disconnects. ContentType splits a
 * Content-Type value at its slash.
 */
package com.evvenix.dowaload.multiplex.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 一个下载响应：状态码、跳转地址、内容类型、内容长度和响应体
 */
public class MttResponse {
    private final HttpURLConnection mConnection;
    private final int mStatusCode;
    private MttInputStream mInputStream;

    public MttResponse(HttpURLConnection connection) throws IOException {
        mConnection = connection;
        // getResponseCode sends the request if needed and waits for the headers. A network failure
        // throws IOException here, so an MttResponse exists only once the server has answered.
        mStatusCode = connection.getResponseCode();
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getLocation() {
        return mConnection.getHeaderField("Location");
    }

    public ContentType getContentType() {
        return new ContentType(mConnection.getContentType());
    }

    public String getContentDisposition() {
        return mConnection.getHeaderField("Content-Disposition");
    }

    /**
     * -1 when unknown
     */
    public long getContentLength() {
        String length = mConnection.getHeaderField("Content-Length");
        try {
            // Surrounding spaces are trimmed before parsing, so " 1024 " gives 1024 while "abc"
            // gives -1.
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getHeader(String name) {
        return mConnection.getHeaderField(name);
    }

    public MttInputStream getInputStream() throws IOException {
        if (mInputStream == null) {
            // Status 400 and above reads from getErrorStream, because getInputStream throws for
            // error codes. getErrorStream can be null; then this returns null, nothing is cached,
            // and the next call tries again.
            InputStream in = mStatusCode >= 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
            mInputStream = in == null ? null : new MttInputStream(in);
        }
        return mInputStream;
    }

    public void close() {
        // A failure while closing the body is swallowed so that disconnect below still runs.
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException e) {
            // closing only
        }
        mConnection.disconnect();
    }

    /**
     * Content-Type split into type ("video") and value ("mp4")
     */
    public static class ContentType {
        private String mType = "";
        private String mTypeValue = "";

        public ContentType(String contentType) {
            if (contentType != null) {
                // Parameters after ';' are dropped. For example, "video/mp4; charset=x" gives main
                // "video/mp4", type "video" and value "mp4". "text" with no slash gives type
                // "text" and an empty value, and a null header leaves both fields as empty
                // strings.
                String main = contentType.split(";")[0].trim();
                int slash = main.indexOf('/');
                if (slash >= 0) {
                    mType = main.substring(0, slash);
                    mTypeValue = main.substring(slash + 1);
                } else {
                    mType = main;
                }
            }
        }

        public String getType() {
            return mType;
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }
}
