/*
 * Runs a request through the HttpStack in a loop until it gets a 2xx response or gives up. Non-2xx
 * status codes are turned into IOExceptions inside the loop and then mapped to Volley errors.
 * Socket timeouts and 401/403 responses ask the request's RetryPolicy for another attempt and go
 * round the loop again; other failures are thrown at once. The loop ends only by return or by an
 * exception.
 */
package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.Network;
import com.evvenix.support.component.volley.NetworkError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.NoConnectionError;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RetryPolicy;
import com.evvenix.support.component.volley.ServerError;
import com.evvenix.support.component.volley.TimeoutError;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.VolleyLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;

/**
 * A network performing Volley requests over an {@link HttpStack}, retrying by the request's
 * {@link RetryPolicy}.
 */
public class BasicNetwork implements Network {

    protected final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Each pass is one attempt; networkResponse is reset to null so the IOException handler
        // can tell a failed connection from a bad status.
        while (true) {
            NetworkResponse networkResponse = null;
            try {
                networkResponse = mHttpStack.performRequest(request,
                        Collections.<String, String>emptyMap());
                int statusCode = networkResponse.statusCode;
                // 1xx and 3xx codes end up here as well as 4xx/5xx; for example a 304 goes to the
                // final else branch below and becomes a NetworkError.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("Unexpected response code " + statusCode);
                }
                return networkResponse;
            } catch (SocketTimeoutException e) {
                attemptRetryOnException("socket", request, new TimeoutError());
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                // Null means the stack threw before any response came back, including the
                // IOException HurlStack throws when its UrlRewriter blocks the URL.
                if (networkResponse == null) {
                    throw new NoConnectionError(e);
                }
                int statusCode = networkResponse.statusCode;
                VolleyLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // If the policy still allows attempts this returns normally and the loop
                    // retries; otherwise the policy's VolleyError propagates out of
                    // performRequest.
                    attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                } else if (statusCode >= 400) {
                    throw new ServerError(networkResponse);
                } else {
                    throw new NetworkError(networkResponse);
                }
            }
        }
    }

    /**
     * Attempts to prepare the request for a retry. If there are no more attempts remaining in the
     * request's retry policy, a timeout exception is thrown.
     */
    private static void attemptRetryOnException(String logPrefix, Request<?> request,
            VolleyError exception) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        int oldTimeout = request.getTimeoutMs();
        try {
            retryPolicy.retry(exception);
        } catch (VolleyError e) {
            VolleyLog.d("%s-timeout-giveup [timeout=%s]", logPrefix, oldTimeout);
            throw e;
        }
        VolleyLog.d("%s-retry [timeout=%s]", logPrefix, oldTimeout);
    }
}
