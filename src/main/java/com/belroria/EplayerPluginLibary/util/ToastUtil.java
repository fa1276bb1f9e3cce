package com.belroria.EplayerPluginLibary.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showStringToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
