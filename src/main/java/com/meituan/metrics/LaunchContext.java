/*
 * Holds the host app's launch environment and lazily creates the shared objects built on it. The
 * stage and the UriHandler cache are each created on first request under double-checked locking
 * with its own lock object. The package name comes from the LaunchDefender application, and
 * resetLaunchState clears the stage's launch counters. Methods whose body is throw null throw a
 * NullPointerException unless overridden.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 调用方需要维护的业务变量信息
 */
public class LaunchContext {
    public String packageName;
    /**
     * volatile is needed for the double-checked locking in getStage and getCache, so no thread
     * sees a reference to a partly built object.
     */
    public volatile LaunchDefendStage stage;
    public volatile UriHandler cache;
    public final Object stageLock = new Object();
    public final Object cacheLock = new Object();
    public Context context;

    public LaunchContext(Context context) {
        this.context = context;
    }

    public final UriHandler getCache() {
        if (cache == null) {
            synchronized (cacheLock) {
                if (cache == null) {
                    cache = new UriHandler();
                }
            }
        }
        return cache;
    }

    /**
     * Looked up again on each call while empty; if the application is not available yet, this
     * returns null.
     */
    public final String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            Context context = LaunchDefender.getInstance().getApplication();
            if (context != null) {
                packageName = context.getPackageName();
            }
        }
        return packageName;
    }

    public final IStage getStage() {
        if (stage == null) {
            synchronized (stageLock) {
                if (stage == null) {
                    // Only the first caller builds the stage; later callers get the same instance.
                    stage = new LaunchDefendStage(this.context, this);
                }
            }
        }
        return stage;
    }

    /** The app version; the app's context gives it as getAppVersion. */
    public String getApkUrl() {
        return getAppVersion();
    }

    public boolean isTestEnv() {
        throw null;
    }

    public CrashRecord getMonitorConfig() {
        throw null;
    }

    public void refreshConfig() {
        throw null;
    }

    public String getAppVersion() {
        throw null;
    }

    /** The activity the app starts from, which restarting from safe mode opens. */
    public String getMainActivityName() {
        throw null;
    }

    /** The xml resource holding the safe-mode texts. */
    public int getXmlResId() {
        throw null;
    }

    /** The app's label, "" when it can't be read. */
    public String getAppName() {
        // Prefers the application from LaunchDefender and falls back to the context passed to the
        // constructor.
        Context app = LaunchDefender.getInstance().getApplication();
        Context source = app != null ? app : context;
        if (source == null) {
            return "";
        }
        CharSequence label = source.getApplicationInfo().loadLabel(source.getPackageManager());
        return label != null ? label.toString() : "";
    }

    public int getSafeModeLayoutId() {
        return com.meituan.retail.v.android.R.layout.metrics_safe_mode;
    }

    /**
     * Forgets the failed launches counted so far, so the next start is an ordinary one and not
     * another safe-mode start.
     */
    public void resetLaunchState() {
        // Reads the prefs field directly rather than calling getPrefs, so a null field skips the
        // reset.
        SharedPreferences prefs = ((LaunchDefendStage) getStage()).prefs;
        if (prefs != null) {
            // Example: launch_exp_count 3 and now_in_safe_mode 1 both become 0 and
            // lch_last_exp_time is removed; commit stores this before the method returns.
            prefs.edit().putInt("launch_exp_count", 0).putInt("now_in_safe_mode", 0)
                    .remove("lch_last_exp_time").commit();
        }
    }

    public int getVersionCode() {
        throw null;
    }

    public String getChannel() {
        throw null;
    }

    public final void post(Runnable task) {
        MetricsUtils.runDelayed(task, 0L);
    }

    public BaseSafeModeConfig getSafeModeConfig() {
        throw null;
    }

    public int getPlatformId() {
        throw null;
    }

    public String getToken() {
        throw null;
    }
}
