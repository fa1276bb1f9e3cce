// Stand-in for okhttputils 1.x GetRequest (library not served): enqueues the GET and hands the parsed result to the callback on the main looper.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * Only the URL is used, and onResponse always gets isFromCache false. okhttputils also applies
     * headers, params and its cache mode, and calls the callback's onBefore and onAfter around the
     * request.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Request request = new Request.Builder().url(url).get().build();
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    sendFailResult(callback, call, response, new IOException("服务器数据异常! code " + response.code()));
                    return;
                }
                try {
                    final T data = callback.parseNetworkResponse(response);
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, data, request, response);
                        }
                    });
                } catch (Exception e) {
                    sendFailResult(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void sendFailResult(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(false, call, response, e);
            }
        });
    }
}
