/*
 * Reads typed launch parameters from an Intent, looking first in its extras and then in the query
 * of its data URI, and copies selected ones between intents. parseBooleanParam is the shared
 * boolean parser: it accepts real booleans and the strings true, false, 1 and 0 from extras before
 * it falls back to the URI. A null intent yields the caller's default, zero, null or false instead
 * of throwing.
 */
package com.meituan.msc.common.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Locale;

public final class IntentParamUtils {
    public static int getIntParam(Intent intent, String key, int defValue) {
        if (intent == null) {
            return defValue;
        }
        // An extra wins over the URI even when it holds a different type, and then getIntExtra
        // gives the default. Example: with no extra, data ending in ?count=5 returns 5, while
        // ?count=abc keeps the default.
        if (intent.hasExtra(key)) {
            return intent.getIntExtra(key, defValue);
        } else {
            Uri uri = intent.getData();
            if (uri != null && uri.isHierarchical()) {
                String queryValue = uri.getQueryParameter(key);
                if (queryValue == null) {
                    return defValue;
                }
                try {
                    defValue = Integer.parseInt(queryValue);
                } catch (NumberFormatException ignore) {
                }
            }
        }
        return defValue;
    }

    public static boolean getBooleanParam(Intent intent, String key, boolean defValue) {
        Boolean result = parseBooleanParam(intent, key);
        if (result != null) {
            return result;
        }
        return defValue;
    }

    /**
     * Uses the same lookup order as getIntParam, but the default is always 0.
     */
    public static float getFloatParam(Intent intent, String key) {
        if (intent == null) {
            return 0;
        }
        if (intent.hasExtra(key)) {
            return intent.getFloatExtra(key, 0f);
        } else {
            Uri uri = intent.getData();
            if (uri != null && uri.isHierarchical()) {
                String queryValue = uri.getQueryParameter(key);
                if (queryValue == null) {
                    return 0f;
                }
                try {
                    return Float.parseFloat(queryValue);
                } catch (NumberFormatException ignore) {
                }
            }
        }
        return 0f;
    }

    @Nullable
    public static String getStringParam(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            if (intent.hasExtra(key)) {
                return intent.getStringExtra(key);
            } else {
                Uri uri = intent.getData();
                // Opaque URIs are not screened here; getQueryParameter throws on them, and the
                // catch logs this and returns null.
                if (uri != null) {
                    return uri.getQueryParameter(key);
                }
            }
        } catch (Exception e) {
            MSCLogger.logException("exception when parsing intent: " + intent, e);
        }
        return null;
    }

    public static boolean hasParam(Intent intent, String key) {
        if (intent == null) {
            return false;
        }
        try {
            if (intent.hasExtra(key)) {
                return true;
            }
            Uri uri = intent.getData();
            // A key given with an empty value still counts as present.
            if (uri != null && uri.getQueryParameter(key) != null) {
                return true;
            }
        } catch (Exception e) {
            MSCLogger.logException("exception when hasExtra: " + intent, e);
        }
        return false;
    }

    @SuppressLint("IntentExtraKey")
    public static void copyStringExtra(Intent sourceIntent, Intent targetIntent, String key) {
        // The key is written even when the source has no value, which leaves a null string in the
        // target.
        targetIntent.putExtra(key, getStringParam(sourceIntent, key));
    }

    @SuppressLint("IntentExtraKey")
    public static void copyBooleanExtra(Intent sourceIntent, Intent targetIntent, String key) {
        // Unlike copyStringExtra, nothing is written when the source has no readable boolean.
        Boolean param = parseBooleanParam(sourceIntent, key);
        if (param != null) {
            targetIntent.putExtra(key, (boolean) param);
        }
    }

    /**
     * 复制启动相关的Intent参数
     */
    public static Intent copyLaunchExtras(Intent sourceIntent, Intent targetIntent) {
        copyStringExtra(sourceIntent, targetIntent, "checkUpdateUrl");
        copyStringExtra(sourceIntent, targetIntent, "debugProxyServer");
        copyStringExtra(sourceIntent, targetIntent, "shareEnv");
        copyBooleanExtra(sourceIntent, targetIntent, "reload");
        copyBooleanExtra(sourceIntent, targetIntent, "debug");
        copyStringExtra(sourceIntent, targetIntent, "launchJSEngineType");
        // The target is returned so calls can be chained.
        return targetIntent;
    }

    /**
     * 复制退出小程序标志
     */
    public static Intent copyExitMiniProgramFlag(Intent sourceIntent, Intent targetIntent) {
        copyBooleanExtra(sourceIntent, targetIntent, "finishByExitMiniProgram");
        return targetIntent;
    }

    @Nullable
    public static Boolean parseBooleanParam(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            Object value = bundle.get(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            // Case is ignored, so TRUE and 1 both give true; any other string falls through to the
            // URI lookup.
            if (value instanceof String) {
                String lowerValue = ((String) value).toLowerCase(Locale.ROOT);
                if ("false".equals(lowerValue) || "0".equals(lowerValue)) {
                    return false;
                } else if ("true".equals(lowerValue) || "1".equals(lowerValue)) {
                    return true;
                }
            }
        }
        Uri uri = intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        // Checking for the key first makes a missing key return null rather than the false default
        // below.
        if (uri.getQueryParameter(key) == null) {
            return null;
        }
        // Only false or 0, in any case, give false here; other values such as yes give true.
        return uri.getBooleanQueryParameter(key, false);
    }
}
