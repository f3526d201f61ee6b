/*
 * Parsing helpers for string props that return a default instead of throwing: false for booleans
 * and 0 for numbers. Null or malformed input such as "abc" therefore maps to the default, and
 * parseInt("12.5") also gives 0.
 */
package com.meituan.android.recce.pay.view.autochangetext;

public class NumberUtils {

    private NumberUtils() {
    }

    public static boolean parseBool(String s) {
        try {
            return Boolean.parseBoolean(s);
        }catch(Exception e){
            return false;
        }
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String s) {

        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
