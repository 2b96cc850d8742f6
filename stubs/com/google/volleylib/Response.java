/* Replacement for the app's modified Volley (com.google.volleylib), not served: the listener
   types the app's requests take; toolbox.StringRequest hands Volley's callbacks on to them. */
package com.google.volleylib;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    private Response() {
    }
}
