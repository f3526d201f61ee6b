package com.meituan.metrics;

import android.content.Context;
import android.text.TextUtils;

/**
 * 调用方需要维护的业务变量信息
 */
public class LaunchContext {
    public String packageName;
    public volatile LaunchDefendStage stage;
    public volatile UriHandler cache;
    public final Object stageLock = new Object();
    public final Object cacheLock = new Object();
    public Context context;

    public LaunchContext(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation. The volatile field and a lock used only here mean one instance
     * is built.
     */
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
     * Filled from the application on first use. It stays null, and is retried on later calls,
     * while no application is available.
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
                    stage = new LaunchDefendStage(this.context, this);
                }
            }
        }
        return stage;
    }

    public String getApkUrl() {
        throw null;
    }

    public boolean isTestEnv() {
        throw null;
    }

    public CrashRecord getMonitorConfig() {
        throw null;
    }

    public void flushConfig() {
        throw null;
    }

    public int getVersionCode() {
        throw null;
    }

    public String getChannel() {
        throw null;
    }

    /**
     * Zero delay: the task is handed to MetricsUtils.runDelayed, not run inline.
     */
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
