/* Replacement for the app's modified Volley (com.google.volleylib), not served: the error the
   app's error listeners get, holding the served Volley's error as its cause. */
package com.google.volleylib;

public class VolleyError extends Exception {
    public VolleyError(Throwable cause) {
        super(cause);
    }
}
