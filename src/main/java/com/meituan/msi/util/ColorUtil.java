/*
 * Parses color strings into ARGB ints and returns null when parsing fails. The two nullable
 * parsers do the real work, and the four wrappers swap that null for 0, black or a caller default.
 * parseColor expands "#RGB" and then uses Android's Color.parseColor. parseArgbColor adds
 * "#RRGGBBAA", with the alpha last, plus a plain decimal integer fallback, and hands the remaining
 * lengths to parseColor.
 */
package com.meituan.msi.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public final class ColorUtil {

    @ColorInt
    public static int parseArgbOrZero(String colorStr) {
        Integer color = parseArgbColor(colorStr);
        return color == null ? 0 : color;
    }

    @ColorInt
    public static int parseArgbOrBlack(String colorStr) {
        Integer color = parseArgbColor(colorStr);
        return color == null ? Color.BLACK : color;
    }

    @ColorInt
    public static int parseColorOrZero(String colorStr) {
        Integer color = parseColor(colorStr);
        return color == null ? 0 : color;
    }

    @ColorInt
    public static int parseColorOrDefault(String colorStr, @ColorInt int defaultColor) {
        Integer color = parseColor(colorStr);
        return color == null ? defaultColor : color;
    }

    @ColorInt
    @Nullable
    public static Integer parseColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return null;
        }
        try {//支持#RGB格式
            char first = colorStr.charAt(0);
            // Shorthand is doubled per channel, so "#F0A" becomes "#FF00AA". An invalid hex digit
            // makes Color.parseColor throw, and the catch turns that into null.
            if (first == '#' && colorStr.length() == 4) {
                char r = colorStr.charAt(1);
                char g = colorStr.charAt(2);
                char b = colorStr.charAt(3);
                colorStr = "#" + r + r + g + g + b + b;
            }
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return null;
        }
    }

    @ColorInt
    @Nullable
    public static Integer parseArgbColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return null;
        }
        try { //支持#RRGGBBAA
            char first = colorStr.charAt(0);
            // A 9-character string starting with '#' moves the trailing alpha to the top byte,
            // because Android ints are AARRGGBB. For "#FF000080", rgb is 0xFF0000 and a is 0x80,
            // giving 0x80FF0000. The shift binds tighter than the '|', and the int cast keeps the
            // low 32 bits.
            if (first == '#' && colorStr.length() == 9) {
                //#RRGGBBAA
                String rgb = colorStr.substring(1, 7);
                String a = colorStr.substring(7, 9);
                return (int) (Long.parseLong(rgb, 16) | Long.parseLong(a, 16) << 24);
            } else if (colorStr.length() == 7 || colorStr.length() == 4) {
                //兼容#RRGGBB|#RGB
                return parseColor(colorStr);
            } else { //兜底整型
                // Any other length must be a signed decimal int, for example "-16777216", which is
                // opaque black. Non-numeric text throws and yields null.
                return Integer.parseInt(colorStr);
            }
        } catch (Exception e) {
            return null;
        }
    }


}
