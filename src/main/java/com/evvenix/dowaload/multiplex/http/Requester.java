/*
 * Opens an HttpURLConnection for an MttRequest with automatic redirects off, a 20-second connect
 * timeout and a read timeout of 30 seconds unless it is changed. It copies every request header
 * and keeps the resulting MttResponse so that close can release it. Only the most recent response
 * from execute is held, so close releases that one alone.
 */
package com.evvenix.dowaload.multiplex.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs one MttRequest over HttpURLConnection. Redirects are not followed here: a 3xx comes back
 * to the downloader, which sets the new location itself.
 */
public class Requester {
    private static final int CONNECT_TIMEOUT = 20000;
    private boolean mIsWWWRequest = false;
    private int mReadTimeout = 30000;
    private MttResponse mResponse;

    public void setIsWWWRequest(boolean isWWWRequest) {
        mIsWWWRequest = isWWWRequest;
    }

    public void setReadTimeout(int readTimeout) {
        // Zero or negative values are ignored and the previous timeout is kept. For example, after
        // setReadTimeout(0) reads still time out at 30000 ms.
        if (readTimeout > 0) {
            mReadTimeout = readTimeout;
        }
    }

    public MttResponse execute(MttRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(mReadTimeout);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Building the MttResponse reads the status code, so the request is actually sent at this
        // point. Connection and timeout errors surface as IOException from execute.
        mResponse = new MttResponse(connection);
        return mResponse;
    }

    public void close() {
        if (mResponse != null) {
            // The reference is cleared, so a second close does nothing.
            mResponse.close();
            mResponse = null;
        }
    }
}
