// Stand-in for Volley toolbox.JsonObjectRequest (served Volley versions make the callers' null argument ambiguous): a real GET parsed as a JSONObject.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonObjectRequest extends Request<JSONObject> {
    private static final int TIMEOUT_MS = 2500;

    private final Response.Listener<JSONObject> listener;

    /**
     * jsonRequest is ignored here; Volley sends it as the request body.
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected JSONObject performRequest() throws VolleyError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Always GET, whatever method was passed, unlike Volley, which uses the given method.
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new VolleyError("Unexpected response code " + code + " for " + getUrl());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new VolleyError(e);
        } catch (JSONException e) {
            throw new VolleyError(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) listener.onResponse(response);
    }
}
