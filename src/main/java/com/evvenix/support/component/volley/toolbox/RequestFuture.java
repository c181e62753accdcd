/*
 * Bridges Volley's callbacks to a blocking Future. onResponse and onErrorResponse store the
 * outcome under the object's lock and wake threads waiting in doGet, which both get methods
 * delegate to. setRequest must be called for cancel and isCancelled to reach the request; without
 * it they return false. A stored error takes precedence over a result, and cancellation counts as
 * done.
 */
package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A Future that represents a Volley request. Used by providing as your response and error
 * listeners, then blocking on {@link #get(long, TimeUnit)} off the main thread.
 *
 * @param <T> The type of parsed response this future expects.
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>,
       Response.ErrorListener {
    private Request<?> mRequest;
    /**
     * This is kept separately from mResult so that a null response still counts as delivered.
     */
    private boolean mResultReceived = false;
    private T mResult;
    private VolleyError mException;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    private RequestFuture() {}

    public void setRequest(Request<?> request) {
        mRequest = request;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (mRequest == null) {
            return false;
        }
        // Cancelling does not fail an already completed future; it returns false once a result, an
        // error or a prior cancellation exists.
        if (!isDone()) {
            mRequest.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // The untimed wait ends without a result only when the request was cancelled.
            throw new CancellationException();
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // For example, get(2, SECONDS) waits up to 2000 ms. A timeout of 0 or less does not wait
        // and throws TimeoutException unless an outcome is already there.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        if (mResultReceived) {
            return mResult;
        }
        if (timeoutMs == null) {
            // wait releases the lock so the callbacks can run; the loop rechecks isDone because
            // wait can return without the state having changed.
            while (!isDone()) {
                wait(0);
            }
        } else if (timeoutMs > 0) {
            long end = System.currentTimeMillis() + timeoutMs;
            long left = timeoutMs;
            while (!isDone() && left > 0) {
                wait(left);
                // Remaining time is recomputed from the deadline after each wake-up, so early
                // wake-ups do not extend the total wait.
                left = end - System.currentTimeMillis();
            }
        }
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        if (!mResultReceived) {
            // Reached on timeout, or after a cancellation, which sets neither a result nor an
            // error.
            throw new TimeoutException();
        }
        return mResult;
    }

    @Override
    public boolean isCancelled() {
        if (mRequest == null) {
            return false;
        }
        return mRequest.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public void onStart() {
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        mException = error;
        notifyAll();
    }
}
