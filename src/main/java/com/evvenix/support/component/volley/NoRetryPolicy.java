/*
 * Retry policy with zero retries. retry() raises the count to 1, which exceeds 0, so it always
 * rethrows the error.
 */
package com.evvenix.support.component.volley;

/**
 * 不重试的策略：失败或超时只报告一次
 */
public class NoRetryPolicy extends DefaultRetryPolicy {

    public NoRetryPolicy() {
        super(DEFAULT_TIMEOUT_MS, 0, DEFAULT_BACKOFF_MULT);
    }
}
