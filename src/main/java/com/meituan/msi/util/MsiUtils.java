package com.meituan.msi.util;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;

/**
 * Small helpers of the MSI layer: error texts, the permission token of a request, bar heights.
 */
public final class MsiUtils {
    private MsiUtils() {
    }

    /** The host app's version name, empty when it can't be read. */
    public static String getAppVersionName(android.content.Context context) {
        if (context == null) {
            return "";
        }
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatException(String apiName, Throwable e) {
        return apiName + " error: " + (e == null ? "null" : e.getClass().getSimpleName() + ": " + e.getMessage());
    }

    public static String buildErrorMessage(String apiName, Throwable e) {
        return formatException(apiName, e);
    }

    public static String buildLogMessage(String apiName, Throwable e) {
        return formatException(apiName, e) + "\n" + Log.getStackTraceString(e);
    }

    /** The scene token that a request's "_mt" part carries for permission checks, or null. */
    public static String getPermissionToken(JsonElement args) {
        if (args == null || !args.isJsonObject()) {
            return null;
        }
        JsonElement mt = args.getAsJsonObject().get("_mt");
        if (mt == null || !mt.isJsonObject()) {
            return null;
        }
        JsonElement token = ((JsonObject) mt).get("sceneToken");
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    public static String toJson(JsonElement element) {
        return element == null ? null : element.toString();
    }

    public static int getStatusBarHeight() {
        Context context = MsiEnvironment.getContext();
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the action (title) bar of the app's theme, 0 when the theme has none. */
    public static int getTitleBarHeight() {
        Context context = MsiEnvironment.getContext();
        TypedValue value = new TypedValue();
        if (context == null || !context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return 0;
        }
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }
}
