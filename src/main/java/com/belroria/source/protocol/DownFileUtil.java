/*
 * Downloads a URL into a file through OkHttpUtils and reports the result through a two-method
 * callback. getInstance hands out one shared object.
 */
package com.belroria.source.protocol;

import android.support.annotation.Nullable;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownFileUtil {
    private static DownFileUtil instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DownFileUtil getInstance() {
        if (instance == null)
            instance = new DownFileUtil();
        return instance;
    }

    /**
     * Starts a GET whose FileCallback saves the body as fileName inside fileDir. callBack must not
     * be null, because each outcome calls it.
     */
    public void downLoad(String url, final String fileDir, final String fileName, final DownLoadCallBack callBack) {
        OkHttpUtils.get(url)
                .execute(new FileCallback(fileDir, fileName) {


                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Any error, with its cache flag, response and exception, becomes a bare
                        // onFail with no detail.
                        callBack.onFail();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                        // Passes on the saved file and ignores the cache flag and response.
                        callBack.onSucceed(file);
                    }
                });
    }

    public interface DownLoadCallBack {
        void onFail();

        void onSucceed(File file);
    }

}
