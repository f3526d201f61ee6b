package com.meituan.android.dynamiclayout.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Equality and hashing of template values. JSON objects and arrays have no equals of their own,
 * so they are compared and hashed by their text.
 */
public class ValueUtils {

    public static boolean areEqual(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (isJson(a) || isJson(b)) {
            return a.getClass() == b.getClass() && a.toString().equals(b.toString());
        }
        return a.equals(b);
    }

    public static int hashCodeOf(Object value) {
        if (value == null) {
            return 0;
        }
        return isJson(value) ? value.toString().hashCode() : value.hashCode();
    }

    private static boolean isJson(Object value) {
        return value instanceof JSONObject || value instanceof JSONArray;
    }
}
