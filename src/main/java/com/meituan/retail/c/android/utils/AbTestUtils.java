package com.meituan.retail.c.android.utils;

import android.text.TextUtils;

import java.util.Locale;

/** Small text helpers that the home's A/B test modules call. */
public final class AbTestUtils {

    private AbTestUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    /** A module title as shown: never null. */
    public static String formatTitle(String title) {
        return emptyIfNull(title);
    }

    /** A house number put after an address: a space before it, nothing when there is none. */
    public static String formatHouseNumber(String houseNumber) {
        return TextUtils.isEmpty(houseNumber) ? "" : " " + houseNumber;
    }

    /** An ARGB colour as #AARRGGBB. */
    public static String toHexColor(int argb) {
        return String.format(Locale.ROOT, "#%08X", argb);
    }
}
