package com.alipay.sdk.m.h0;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour, time and device-id helpers the shrinker gathered here. The device-id helper is the
 * phone vendor's advertising-id service, which can't be had here: it reports itself unsupported
 * and gives no id. Colours are read as the pages write them,
 * "#rgb", "#rrggbb", "#rrggbbaa" (alpha last), "rgb(r,g,b)" and "rgba(r,g,b,a)".
 */
public final class a_2 {

    private a_2() {
    }

    /** The colour color names; IllegalArgumentException when it is none of the forms above. */
    public static int O(String color) {
        if (TextUtils.isEmpty(color)) {
            throw new IllegalArgumentException("empty color");
        }
        String value = color.trim();
        if (value.startsWith("#")) {
            String hex = value.substring(1);
            if (hex.length() == 3) {
                StringBuilder expanded = new StringBuilder();
                for (char c : hex.toCharArray()) {
                    expanded.append(c).append(c);
                }
                hex = expanded.toString();
            }
            if (hex.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            }
            if (hex.length() == 8) {
                long rgba = Long.parseLong(hex, 16);
                return (int) (((rgba & 0xFF) << 24) | (rgba >>> 8));
            }
            throw new IllegalArgumentException("illegal color: " + color);
        }
        String lower = value.toLowerCase();
        if (lower.startsWith("rgb") && lower.endsWith(")")) {
            String[] parts = lower.substring(lower.indexOf('(') + 1, lower.length() - 1).split(",");
            if (parts.length == 3 || parts.length == 4) {
                int alpha = parts.length == 4 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
        }
        return Color.parseColor(value);
    }

    /** The colour color names, or 0 when it names none. */
    public static int K(String color) {
        return L(color, 0);
    }

    /** The colour color names, or defaultColor when it names none. */
    public static int L(String color, int defaultColor) {
        try {
            return O(color);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    /** The current time in milliseconds, as text. */
    public static String V() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Starts the vendor's device-id helper: there is no service to bind to. */
    public static void h(Context context) {
    }

    /** Whether the device offers the vendor's id: never here. */
    public static boolean c() {
        return false;
    }

    /** The vendor's id, null when there is none. */
    public static String e(Context context) {
        return null;
    }

    public static boolean F(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean i(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
