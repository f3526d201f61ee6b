/*
 * Holds the library's process-wide settings (application context, debug and flush flags, monitor,
 * reporter, task executor, user id) as static fields. init stores the context and config once,
 * using a double-checked flag under the class lock; applyConfig can also be called on its own to
 * replace the monitor and reporter.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

public final class CIPStorageGlobal {
    public static volatile Context appContext;
    public static boolean debugEnabled;
    public static boolean flushEnabled;
    public static volatile boolean initialized;
    public static volatile Callback2 monitor;
    public static volatile StorageMarker reporter;
    public static volatile TaskExecutor taskExecutor;
    public static String userId;
    public static boolean strictMode = true;
    public static final Object lock = new Object();

    public static void init(Context context, StorageConfig config) {
        // Fast path without locking; the check is repeated under the class lock, so concurrent
        // callers initialize only once.
        if (initialized) {
            return;
        }
        // Throws only when no context was given and none was stored earlier, so a null context is
        // accepted once appContext is already set.
        if (context == null && appContext == null) {
            throw new CIPRuntimeException((short) 1);
        }
        synchronized (CIPStorageGlobal.class) {
            if (initialized) {
                return;
            }
            try {
                if (appContext == null) {
                    Context applicationContext = context.getApplicationContext();
                    // Uses the application context, falling back to the given context when
                    // getApplicationContext returns null.
                    appContext = applicationContext != null ? applicationContext : context;
                }
                // force is true, so a null config still installs defaults and a default executor.
                applyConfig(config, true);
                DirectorySizeUtil.init(appContext);
                initialized = true;
            } catch (Throwable th) {
                // On any failure, initialized stays false, so a later init call tries again.
                initialized = false;
            }
        }
    }

    public static void flush(String name) {
        if (flushEnabled && monitor != null) {
            monitor.invoke();
        }
    }

    public static void parseDirName(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String[] parts = path.split("/");
        if (parts.length >= 2) {
            String dir = parts[parts.length - 2];
        }
    }

    public static void applyConfig(StorageConfig config, boolean force) {
        if (config == null) {
            if (force) {
                config = new StorageConfig();
            } else {
                return;
            }
        }
        synchronized (CIPStorageGlobal.class) {
            debugEnabled = config.owner;
            monitor = config.monitor;
            reporter = config.reporter;
            // The executor is set only once; later configs cannot replace it, and a config without
            // one gets a HandlerIdleScheduler.
            if (taskExecutor == null) {
                TaskExecutor executor = config.taskExecutor;
                taskExecutor = executor == null ? new HandlerIdleScheduler() : executor;
            }
        }
    }

    public static void setUserId(String newUserId) {
        synchronized (lock) {
            // A change from null to an empty string also counts as a change; StorageRegistry is
            // told before the new id is stored.
            if (!TextUtils.equals(newUserId, userId)) {
                StorageRegistry.onUserChanged();
                userId = newUserId;
            }
        }
    }

    public static String getUserId() {
        String resolvedUserId;
        synchronized (lock) {
            // A null or empty id reads as "user".
            resolvedUserId = TextUtils.isEmpty(userId) ? "user" : userId;
        }
        return resolvedUserId;
    }

    public static void setFlushEnabled(boolean enabled) {
        flushEnabled = enabled;
    }
}
