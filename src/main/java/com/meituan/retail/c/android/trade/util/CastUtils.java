package com.meituan.retail.c.android.trade.util;

/** Hands a value on as the type its caller expects (a view's tag, for example). */
public final class CastUtils {
    private CastUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }
}
