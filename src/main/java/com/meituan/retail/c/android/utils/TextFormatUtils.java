package com.meituan.retail.c.android.utils;

/** Texts from the backend as a view shows them: never null, without surrounding blanks. */
public final class TextFormatUtils {

    private TextFormatUtils() {
    }

    public static String format(String text) {
        return text == null ? "" : text.trim();
    }
}
