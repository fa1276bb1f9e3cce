// Stand-in for Volley VolleyError (served Volley versions make the callers' null argument ambiguous): a failed request.
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
