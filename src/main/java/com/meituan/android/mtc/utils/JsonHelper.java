/*
 * Gson-based helpers that convert a map to the request payload type and read or classify JSON
 * text. Parse and type errors become null, 0 or false with a log line through LogUtils2, except in
 * isJsonPrimitive, which lets parse errors through.
 */
package com.meituan.android.mtc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.request.MTCRequestCommonParamsPayload;
import com.meituan.android.mtc.log.LogUtils2;

import java.util.Map;

public final class JsonHelper {

    public static final Gson GSON = new Gson();

    @Nullable
    public static Object fromMap(@NonNull final Map map) {
        try {
            // Converts by round trip: the map is serialized to JSON and read back as
            // MTCRequestCommonParamsPayload. Keys are matched against the payload's fields, and
            // keys that match no field are ignored.
            return GSON.fromJson(GSON.toJson(map), MTCRequestCommonParamsPayload.class);
        } catch (Exception e) {
            LogUtils2.logSafe("JsonHelper", "fromMap failed: " + e.getMessage());
            return null;
        }
    }

    public static int getInt(@Nullable final JsonObject obj) {
        if (obj == null) {
            return 0;
        }

        try {
            // Always reads the "fileSize" member. An absent member gives 0; a JSON null, a
            // non-numeric string or a nested value makes getAsInt throw, which is caught and also
            // gives 0.
            JsonElement fileSizeElement = obj.get("fileSize");
            return fileSizeElement == null ? 0 : fileSizeElement.getAsInt();
        } catch (Exception e) {
            LogUtils2.logSafe("JsonHelper", "getInt failed: " + e.getMessage());
            return 0;
        }
    }

    @Nullable
    public static String getString(@Nullable final JsonObject obj,
                                   @Nullable final String fieldName) {
        if (obj == null) {
            return null;
        }

        try {
            JsonElement fileSizeElement = obj.get(fieldName);
            // An absent member gives null. An explicit JSON null, an object or an array makes
            // getAsString throw, which is caught as null, while numbers and booleans come back as
            // their text, so 12 gives "12".
            return fileSizeElement == null ? null : fileSizeElement.getAsString();
        } catch (Exception e) {
            LogUtils2.logSafe("JsonHelper", "getString failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean isJsonObject(@Nullable final String oriJson) {
        if (TextUtils.isEmpty(oriJson)) {
            LogUtils2.logSafe("JsonHelper", "isJsonObject failed: oriJson is empty");
            return false;
        }

        try {
            // Parse failures are caught and reported as false: "[1]" gives false through
            // isJsonObject(), and "{" gives false through the catch.
            JsonElement element = new Gson().fromJson(oriJson, JsonElement.class);
            if (element == null) {
                LogUtils2.logSafe("JsonHelper", "isJsonObject failed: element is null");
                return false;
            }
            return element.isJsonObject();
        } catch (Exception e) {
            LogUtils2.logSafe("JsonHelper", "isJsonObject failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean isJsonPrimitive(@Nullable final String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        } else {
            // Unlike isJsonObject there is no try here, so malformed input such as "{" throws
            // Gson's parse exception to the caller.
            JsonElement obj = new Gson().fromJson(jsonString, JsonElement.class);
            if (obj == null) {
                LogUtils2.logSafe("JsonHelper", "element is null");
                return false;
            }
            return obj.isJsonPrimitive();
        }
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable final String oriJson) {
        if (TextUtils.isEmpty(oriJson)) {
            return null;
        } else {
            try {
                JsonElement element = new Gson().fromJson(oriJson, JsonElement.class);
                if (element == null) {
                    return null;
                } else {
                    // A parsed array or primitive, such as "[1]", makes getAsJsonObject throw, and
                    // the catch turns that into null.
                    return element.getAsJsonObject();
                }
            } catch (Exception e) {
                LogUtils2.logSafe("JsonHelper", "toJsonObject failed: " + e.getMessage());
                return null;
            }
        }
    }
}
