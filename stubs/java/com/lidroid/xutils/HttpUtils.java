// Stand-in for xUtils 2 HttpUtils (library not served): a real HTTP request off the main thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });
    private static final int TIMEOUT = 15 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // No GET cache is kept, so every expiry behaves like 0.
    private long currentRequestExpiry;

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentRequestExpiry = currRequestExpiry;
        return this;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        conn.getOutputStream().close();
                    }
                    final int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        final String body = read(conn.getInputStream());
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(body, code));
                            }
                        });
                    } else {
                        final String msg = conn.getResponseMessage();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(code, msg), msg);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // A failure is reported once here with no retry, whereas xUtils by default
                    // retries a failed request up to three times before calling onFailure.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Percent-encodes what a URL can't carry as is (non-ASCII text, spaces), as the real client's URI building does. */
    static String ascii(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') sb.append(String.format("%%%02X", b & 0xff));
            else sb.append((char) b);
        }
        return sb.toString();
    }
}
