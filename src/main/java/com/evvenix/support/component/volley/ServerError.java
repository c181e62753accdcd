/*
 * Subclass of VolleyError built either bare or from the NetworkResponse that produced it.
 */
package com.evvenix.support.component.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {super(response); }

    public ServerError() {
        super();
    }
}
