/* Replacement for the app's modified Volley (com.google.volleylib), not served: a served Volley
   StringRequest (so Volley's own RequestQueue runs it) with the modified Volley's
   setHttpHeader/setParams, whose maps getHeaders()/getParams() then return. */
package com.google.volleylib.toolbox;

import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {
    private Map<String, String> headers;
    private Map<String, String> params;

    public StringRequest(int method, String url, final Response.Listener<String> listener,
                         final Response.ErrorListener errorListener) {
        super(method, url, listener == null ? null : listener::onResponse,
                errorListener == null ? null : e -> errorListener.onErrorResponse(new VolleyError(e)));
    }

    public void setHttpHeader(Map<String, String> headers) {
        this.headers = headers;
    }

    /** Values are sent as text (some callers put numbers in; a field left null goes as empty text,
        which served Volley would refuse, e.g. SelectClientActivity's unset filters). */
    public void setParams(Map<String, ?> params) {
        if (params == null) {
            this.params = null;
            return;
        }
        this.params = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            this.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        return params;
    }
}
