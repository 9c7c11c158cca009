package com.evvenix.support.component.volley;

public class Response {
    public interface Listener<T> {
        /** Called on the main thread before the request is sent. */
        void onStart();

        /** Called on the main thread with the answer. */
        void onResponse(T response);
    }

    public interface ErrorListener {
        /** Called on the main thread when the request failed. */
        void onErrorResponse(VolleyError error);
    }
}
