package com.evvenix.support.component.volley;

import java.util.Map;
import java.util.TreeMap;

/**
 * Data and headers returned from the network. Header names are matched without regard to case.
 */
public class NetworkResponse {
    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Response headers (case-insensitive names). */
    public final Map<String, String> headers;

    /** Network roundtrip time in milliseconds. */
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            map.putAll(headers);
        }
        this.headers = map;
        this.networkTimeMs = networkTimeMs;
    }
}
