// Stand-in for Volley Request (served Volley versions make the callers' null argument ambiguous): a request run by RequestQueue on a shared pool.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

public abstract class Request<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Method {
        int GET = 0;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Runs on a pool thread: performs the request and returns the parsed result. */
    protected abstract T performRequest() throws VolleyError;

    protected abstract void deliverResponse(T response);

    void run() {
        try {
            final T result = performRequest();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliverResponse(result);
                }
            });
        } catch (final VolleyError e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) errorListener.onErrorResponse(e);
                }
            });
        }
    }
}
