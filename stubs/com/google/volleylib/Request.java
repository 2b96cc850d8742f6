/* Replacement for the app's modified Volley (com.google.volleylib), not served: only the
   members the app calls; the requests themselves run on the served com.android.volley. */
package com.google.volleylib;

public class Request {
    /** Volley's method numbers (POST = 1). */
    public interface Method extends com.android.volley.Request.Method {
    }

    private Request() {
    }
}
