// Stand-in for AndroidVideoCache HttpProxyCacheServer (library not served): no proxy runs; a fully cached copy is used when present, else the original URL.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheRoot = new File(base, "video-cache");
    }

    public String getProxyUrl(String url) {
        File cacheFile = new File(cacheRoot, generateName(url));
        if (cacheFile.exists()) {
            return Uri.fromFile(cacheFile).toString();
        }
        return url;
    }

    /** md5 of the url plus its extension (up to 4 characters). */
    private static String generateName(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        String extension = dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length()
                ? url.substring(dotIndex + 1) : "";
        String name = md5(url);
        return extension.isEmpty() ? name : name + "." + extension;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
