/*
 * Executes one request over HttpURLConnection and packs the status, the first value of each
 * header, the body bytes and the elapsed time into a NetworkResponse, whatever the status code.
 * performRequest merges headers, applies the optional UrlRewriter, and opens and configures the
 * connection. It then sets the method and writes any body through
 * setConnectionParametersForRequest, reads the response and disconnects. Non-2xx codes are
 * returned, not thrown; BasicNetwork decides what they mean.
 */
package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.Request.Method;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * An {@link HttpStack} based on {@link HttpURLConnection}.
 */
public class HurlStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * An interface for transforming URLs before use.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one, or null to indicate
         * this URL should not be used at all.
         */
        public String rewriteUrl(String originalUrl);
    }

    /**
     * Both are optional; the no-argument constructor leaves them null, which skips URL rewriting
     * and keeps the platform's default SSL socket factory.
     */
    private final UrlRewriter mUrlRewriter;
    private final SSLSocketFactory mSslSocketFactory;

    public HurlStack() {
        this(null, null);
    }

    /**
     * @param urlRewriter Rewriter to use for request URLs
     * @param sslSocketFactory SSL factory to use for HTTPS connections
     */
    public HurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        mUrlRewriter = urlRewriter;
        mSslSocketFactory = sslSocketFactory;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        String url = request.getUrl();
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        if (additionalHeaders != null) {
            // These are added second, so an additional header overrides a request header with the
            // same name.
            map.putAll(additionalHeaders);
        }
        if (mUrlRewriter != null) {
            String rewritten = mUrlRewriter.rewriteUrl(url);
            if (rewritten == null) {
                // This is thrown as an IOException before any connection exists, so BasicNetwork
                // sees no response and reports a NoConnectionError.
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }
        // Timing starts before URL parsing and connection setup, so the reported network time
        // includes them.
        long start = System.currentTimeMillis();
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = openConnection(parsedUrl, request);
        try {
            // Request headers are added before setConnectionParametersForRequest because writing
            // the body opens the connection, after which HttpURLConnection rejects new request
            // properties.
            for (Map.Entry<String, String> header : map.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            setConnectionParametersForRequest(connection, request);
            int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line shows up with a null key and is skipped; for repeated headers
                // only the first value is kept.
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            byte[] data = new byte[0];
            // Bodiless responses keep the empty array, so data is never null.
            if (hasResponseBody(request.getMethod(), responseCode)) {
                data = readBody(connection);
            }
            return new NetworkResponse(responseCode, data, headers, System.currentTimeMillis() - start);
        } finally {
            // Disconnect runs on success and on any exception, after the body has been fully
            // copied into memory.
            connection.disconnect();
        }
    }

    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        // HEAD requests and 1xx, 204 and 304 responses carry no body by HTTP rules, so none is
        // read; for example a 204 reply yields a zero-length data array.
        return requestMethod != Method.HEAD
            && !(100 <= responseCode && responseCode < 200)
            && responseCode != HttpURLConnection.HTTP_NO_CONTENT
            && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    private static byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in;
        // getInputStream throws for error statuses such as 404, so the error stream is read
        // instead and the server's error body is kept.
        try {
            in = connection.getInputStream();
        } catch (IOException ioe) {
            in = connection.getErrorStream();
        }
        // getErrorStream can return null when there is no error body, which yields an empty array.
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Opens an {@link HttpURLConnection} with parameters.
     */
    private HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int timeoutMs = request.getTimeoutMs();
        // The same request timeout bounds both connecting and each read, so a slow read raises the
        // SocketTimeoutException that BasicNetwork retries.
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The cast holds because an https URL opens an HttpsURLConnection; for http URLs the
        // factory is not used.
        if ("https".equals(url.getProtocol()) && mSslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
        }
        return connection;
    }

    static void setConnectionParametersForRequest(HttpURLConnection connection,
            Request<?> request) throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            // The method is chosen from the body: a non-null body sends POST, otherwise the
            // connection keeps its default method, GET.
            case Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    writeBody(connection, request.getBodyContentType(), postBody);
                }
                break;
            case Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Method.POST:
                connection.setRequestMethod("POST");
                // POST and PUT send a body only when getBody returns non-null; for example a
                // JsonRequest built with a null request string sends none.
                addBodyIfExists(connection, request);
                break;
            case Method.PUT:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request);
                break;
            case Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            default:
                // Any method constant not listed here fails before the request is sent.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void addBodyIfExists(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            writeBody(connection, request.getBodyContentType(), body);
        }
    }

    private static void writeBody(HttpURLConnection connection, String contentType, byte[] body)
            throws IOException {
        // setDoOutput must precede getOutputStream, and Content-Type is added before the stream is
        // opened because opening it starts the connection.
        connection.setDoOutput(true);
        connection.addRequestProperty(HEADER_CONTENT_TYPE, contentType);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.close();
    }
}
