/*
 * Subclass of NetworkError with no state of its own, built either bare or around a causing
 * Throwable.
 */
package com.evvenix.support.component.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
