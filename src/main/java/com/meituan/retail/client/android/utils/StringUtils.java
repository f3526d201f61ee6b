package com.meituan.retail.client.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.math.BigDecimal;

/**
 * String helpers of the retail screens under this package's name: null-safe text, app strings,
 * and amounts kept in fen shown in yuan without trailing zeros (1250 gives "12.5").
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String nonNull(String s) {
        return nullToEmpty(s);
    }

    public static String safe(String s) {
        return nullToEmpty(s);
    }

    /** The value as text, "" for null. */
    public static String emptyIfNull(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String toSafeString(Object value) {
        return emptyIfNull(value);
    }

    public static String toDisplayText(Object value) {
        return emptyIfNull(value);
    }

    /** The number in the text, 0 for null or malformed text. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** An app string resource. */
    public static String getString(int resId) {
        Context context = AppInitManager.getAppContext();
        return context == null ? "" : context.getString(resId);
    }

    /** An amount in fen as yuan. */
    public static String formatPrice(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    public static String formatUnitPrice(long fen) {
        return formatPrice(fen);
    }

    public static String formatDiscountAmount(long fen) {
        return formatPrice(fen);
    }

    public static String formatAmount(long fen) {
        return formatPrice(fen);
    }

    public static String formatDiff(long fen) {
        return formatPrice(fen);
    }

    public static String formatPriceDelta(long fen) {
        return formatPrice(fen);
    }

    public static String formatTotal(long fen) {
        return formatPrice(fen);
    }
}
