/*
 * Derives cache metadata and the body charset from a response's header map. parseCacheHeaders
 * reads Date, Cache-Control and Expires, relying on parseDateAsEpoch, which yields 0 for
 * unparseable dates. It builds a Cache.Entry whose expiry is measured from the local clock. Header
 * lookups use these exact key strings, so a header sent with different casing is not found in a
 * case-sensitive map such as the HashMap HurlStack builds.
 */
package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.Cache;
import com.evvenix.support.component.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    // no-cache or no-store anywhere in the list makes the whole response
                    // uncacheable, which is signalled by returning null instead of an entry.
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // substring(8) drops the "max-age=" prefix; a non-numeric value is ignored
                        // and maxAge keeps its earlier value.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        long softExpire = 0;
        // Cache-Control takes precedence over Expires even without max-age, which gives softExpire
        // equal to now. With "max-age=60", softExpire is now + 60000. Otherwise, for Date 12:00:00
        // GMT and Expires 12:05:00 GMT, softExpire is now + 300000. A missing or earlier Expires
        // leaves 0.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Parse date in RFC1123 format, and return its value as epoch
     */
    public static long parseDateAsEpoch(String dateStr) {
        try {
            // A new formatter per call means no SimpleDateFormat instance, which is not
            // thread-safe, is shared between callers.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Returns the charset specified in the Content-Type of this header,
     * or the HTTP default (ISO-8859-1) if none can be found.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get(HEADER_CONTENT_TYPE);
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the media type itself, so parameter parsing starts at 1; "text/html;
            // charset=UTF-8" returns "UTF-8".
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].trim().equalsIgnoreCase("charset")) {
                        return pair[1].trim();
                    }
                }
            }
        }
        return DEFAULT_CONTENT_CHARSET;
    }
}
