// Stand-in for Volley Response (served Volley versions make the callers' null argument ambiguous): the listener interfaces.
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
