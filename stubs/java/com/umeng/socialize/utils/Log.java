// Stand-in for UMeng social SDK 6 utils.Log (SDK not served): writes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
