/*
 * Runs each added request on a lazily created fixed pool of daemon worker threads, and posts
 * onStart, the parsed result or the error back to the main thread through one Handler. A request
 * sits in a shared set from add() until finish() removes it, which happens after delivery or when
 * it is skipped as canceled. cancelAll only sets each matching request's flag, and each
 * main-thread callback checks that flag before running. dispatch does the network call and the
 * parsing on the worker thread. It turns a null parse result into a ParseError and any other
 * exception into a VolleyError.
 */
package com.evvenix.support.component.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request dispatch queue with a thread pool of dispatchers. Requests run on the worker threads;
 * start, response and error callbacks are delivered on the main thread.
 */
public class RequestQueue {

    /** Number of network request dispatcher threads to start. */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /** The set of all requests currently being processed by this RequestQueue. */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private final Network mNetwork;

    private final int mThreadPoolSize;

    /**
     * Bound to the main looper, so every callback runs on the UI thread in the order it was
     * posted.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * Null until start(); stop() sets it back to null, so the next add() creates a new pool.
     */
    private ExecutorService mExecutor;

    public RequestQueue(Network network, int threadPoolSize) {
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
    }

    public RequestQueue(Network network) {
        this(network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /** Starts the dispatchers in this queue. */
    public synchronized void start() {
        // Shuts any previous pool down first, so a second start() does not leave the old threads
        // running.
        stop();
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Volley-NetworkDispatcher-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive.
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Stops the dispatchers. */
    public synchronized void stop() {
        if (mExecutor != null) {
            // shutdownNow interrupts running dispatches and drops those still waiting to run.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * Cancels all requests in this queue with the given tag.
     */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                // Matches by identity or by equals(). A flagged request still goes through its
                // finish path; only its callbacks are skipped.
                if (request.getTag() == tag || tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     */
    public <T> Request<T> add(final Request<T> request) {
        // Lets Request.finish() call back into this queue so the request leaves the set.
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        ExecutorService executor;
        synchronized (this) {
            if (mExecutor == null) {
                start();
            }
            // The pool is read under the same lock that start() and stop() use.
            executor = mExecutor;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    private <T> void dispatch(final Request<T> request) {
        if (request.isCanceled()) {
            // Canceled before it ran: it leaves the set here on the worker thread, and no callback
            // is made.
            request.finish();
            return;
        }
        // Posted before the result, so the Handler runs onStart ahead of delivery.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.onStart();
                }
            }
        });
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            final Response<T> response = request.parseNetworkResponse(networkResponse);
            // A null parse result is reported as a ParseError carrying the raw response.
            if (response == null) {
                postError(request, new ParseError(networkResponse));
                return;
            }
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (request.isCanceled()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            request.deliverResponse(response.result);
                        } else {
                            request.deliverError(response.error);
                        }
                    } finally {
                        // finish runs even when the request was canceled or a listener throws, so
                        // a handled request never stays in the set.
                        request.finish();
                    }
                }
            });
        } catch (VolleyError volleyError) {
            // Gives the request a chance to replace the error with a more specific one before
            // delivery.
            postError(request, request.parseNetworkError(volleyError));
        } catch (Exception e) {
            // Any other exception is logged and wrapped, so the error listener still hears of it.
            VolleyLog.e(e, "Unhandled exception %s", e.toString());
            postError(request, new VolleyError(e));
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!request.isCanceled()) {
                        request.deliverError(error);
                    }
                } finally {
                    request.finish();
                }
            }
        });
    }

    /**
     * Called from {@link Request#finish()}, indicating that processing of the given request has
     * finished.
     */
    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
