package com.belroria.source.common.util;

public class StringUtils {

    /**
     * 非空且不全为空白字符
     */
    public static boolean isValid(String str) {
        return str != null && str.trim().length() > 0;
    }
}
