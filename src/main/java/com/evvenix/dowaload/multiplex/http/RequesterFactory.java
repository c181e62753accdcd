/*
 * Returns a new Requester on every call; no instance is shared or pooled.
 */
package com.evvenix.dowaload.multiplex.http;

public class RequesterFactory {

    public static Requester getRequester() {
        return new Requester();
    }
}
