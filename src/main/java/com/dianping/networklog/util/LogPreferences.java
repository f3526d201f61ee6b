/*
 * Wraps one lazily created SharedPreferences file for the log module: bfe_logan for the main or an
 * unnamed process, bfe_logan.<process name> otherwise. The typed getters and setters pass through
 * isCheckExpired, which admits a call only when more than the configured interval has passed since
 * the last admitted one; other calls return the defaults 0 or true and drop their writes.
 * getEditor is not gated.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LoganConfig;

import java.util.concurrent.atomic.AtomicLong;

public final class LogPreferences {

    @VisibleForTesting
    public static volatile SharedPreferences preferences;
    public static final Object lock = new Object();
    /**
     * Starts at class load, so no gated read or write goes through until one full interval has
     * passed.
     */
    public static AtomicLong lastCheckTime = new AtomicLong(System.currentTimeMillis());

    public static SharedPreferences getPreferences(Context context) {
        if (null == context) {
            return null;
        }
        // Double-checked locking on a volatile field: the first non-null context decides the file
        // name for the rest of the process.
        if (preferences == null) {
            synchronized (lock) {
                if (preferences == null) {
                    String processName = LoganEnvironment.getProcessName(context);
                    preferences = context.getSharedPreferences(
                            TextUtils.isEmpty(processName) || "main".equals(processName)
                                    ? "bfe_logan" : "bfe_logan." + processName,
                            Context.MODE_PRIVATE
                    );
                }
            }
        }
        return preferences;
    }

    @Deprecated
    public static SharedPreferences getLegacyPreferences(Context context) {
        return getPreferences(context);
    }

    public static long getLong(Context context, String key) {
        if (isCheckExpired() && context != null) {
            SharedPreferences sp = getPreferences(context);
            if (sp != null) {
                return sp.getLong(key, 0);
            }
        }
        return 0;
    }

    public static void putLong(Context context, String key, long value) {
        if (isCheckExpired() && context != null) {
            SharedPreferences sp = getPreferences(context);
            if (sp != null) {
                sp.edit().putLong(key, value).apply();
            }
        }
    }

    /**
     * Missing keys and throttled calls both read as true.
     */
    public static boolean getBoolean(Context context, String key) {
        if (isCheckExpired() && context != null) {
            SharedPreferences sp = getPreferences(context);
            if (sp != null) {
                return sp.getBoolean(key, true);
            }
        }
        return true;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (isCheckExpired() && context != null) {
            SharedPreferences sp = getPreferences(context);
            if (sp != null) {
                sp.edit().putBoolean(key, value).apply();
            }
        }
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        if (context != null) {
            SharedPreferences sp = getPreferences(context);
            if (sp == null) {
                return null;
            }
            return sp.edit();
        }
        return null;
    }

    @VisibleForTesting
    public static boolean isCheckExpired() {
        boolean expired = (System.currentTimeMillis() - lastCheckTime.get()) > LoganConfig.getBabelSpEnableTimeInterval();
        if (expired) {
            // Moving the timestamp forward starts a new interval; callers that read the old
            // timestamp before this update are admitted as well.
            lastCheckTime.compareAndSet(lastCheckTime.get(), System.currentTimeMillis());
        }
        return expired;
    }
}
