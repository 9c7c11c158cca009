package com.evvenix.support.component.volley;

/**
 * A failed request: no connection, an HTTP error status or an answer that does not parse.
 */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
