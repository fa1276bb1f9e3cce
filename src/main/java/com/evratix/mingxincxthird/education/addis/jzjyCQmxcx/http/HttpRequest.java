/*
 * Runs GET requests for JSON on background threads and passes the parsed object, or an error
 * message, to a JsonDataListener. getInstance creates a single instance lazily and keeps the first
 * Context it is given as static state. getNetJSON starts a new thread for each call. The listener
 * runs on that worker thread, not the caller's, so any UI work has to be posted back.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private static Context context;
    private static Request get;
    private static HttpRequest http;
    private static Request post;
    private static String host;
    private static String path;
    private String url;
    private HttpThread worker;

    private HttpRequest(Context context) {
        get = new Get();
        post = new Post();
        setContext(context);
    }

    public static void initHttp(Context c) {

    }

    private static void setContext(Context context) {
        HttpRequest.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Later calls return the same instance and ignore their Context argument.
     */
    public static HttpRequest getInstance(Context c) {

        if (http == null) {
            http = new HttpRequest(c);
        }
        return http;
    }

    /**
     * Each call gets its own HttpThread runnable, which keeps the url and listener of that call.
     */
    public void getNetJSON(String url, JsonDataListener listener) {
        // Only records the latest url; each worker uses the copy passed to its own constructor.
        this.url = url;
        worker = new HttpThread(url, listener);
        new Thread(worker).start();
    }

    public class HttpThread implements Runnable {
        private JsonDataListener listener;
        private final String url;

        public HttpThread(String url, JsonDataListener listener) {
            this.url = url;
            this.listener = listener;
        }

        private void setListener(JsonDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {

            try {
                // The url was captured when getNetJSON was called; each run uses its own request.
                Request request = new Get();
                request.setUrl(url);
                Object jsonStr = request.run();
                // The result of run is cast to String, so it must be the body text. A malformed
                // body raises JSONException, which is reported through OnError.
                JSONObject json = new JSONObject((String) jsonStr);
                // A JSONException thrown by the listener's own OnReceive is also caught below, so
                // that same listener then receives OnError.
                listener.OnReceive(json);
            } catch (ClientProtocolException e) {
                // Each failure passes on only the exception message, which may be null.
                listener.OnError(e.getMessage());
            } catch (IOException e) {
                listener.OnError(e.getMessage());
            } catch (HttpException e) {
                listener.OnError(e.getMessage());
            } catch (JSONException e) {
                listener.OnError(e.getMessage());
            }
        }

    }
}
