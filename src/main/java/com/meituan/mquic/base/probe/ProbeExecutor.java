/*
 * One class serving three roles, chosen by what target holds: the shared instance wraps a
 * low-priority single-thread scheduled executor that runs all probe work, an instance from
 * forActivity forwards photo selections to its activity, and an instance wrapping an MSC engine
 * supplies storage settings. Each method casts target to the type its role needs, so calling one
 * on an instance of another role fails with ClassCastException.
 */
package com.meituan.mquic.base.probe;

import android.content.SharedPreferences;

import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.provider.StorageProvider;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisThreadPriority;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ProbeExecutor implements PhotoSelectorActivity.SelectionCallback, StorageProvider {

    // the shared instance holds its executor here; other instances hold the activity or engine they wrap
    public Object target;

    public static volatile ProbeExecutor instance;

    public ProbeExecutor(Object target) {
        this.target = target;
    }

    public ProbeExecutor() {
        target = Jarvis.newSingleThreadScheduledExecutor("dianping_nvnetwork_probe_quality_monitor", JarvisThreadPriority.PRIORITY_LOW);
    }

    /**
     * Double-checked lazy init on the volatile field; the no-argument constructor creates the
     * executor, so only one probe thread is made through this path.
     */
    public static ProbeExecutor getInstance() {
        if (instance == null) {
            synchronized (ProbeExecutor.class) {
                if (instance == null) {
                    instance = new ProbeExecutor();
                }
            }
        }
        return instance;
    }

    public static PhotoSelectorActivity.SelectionCallback forActivity(PhotoSelectorActivity activity) {
        return new ProbeExecutor(activity);
    }

    public final void execute(Runnable runnable) {
        ((ScheduledExecutorService) target).execute(runnable);
    }

    public final ScheduledFuture scheduleDelayed(Runnable runnable, long delay) {
        return ((ScheduledExecutorService) target).schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPhotosSelected(List list) {
        PhotoSelectorActivity.deliverSelection((PhotoSelectorActivity) target, list);
    }

    /**
     * Returns a byte size despite its name: 5 MB (5242880) when the engine's runtime config is in
     * low-storage mode, else 10 MB (10485760).
     */
    @Override
    public long getTimestamp() {
        if ((MSCEngine) target != null && ((MSCEngine) target).getRuntimeConfig().isLowStorageMode()) {
            return 5 * 1024 * 1024L;
        }
        return 10 * 1024 * 1024L;
    }

    @Override
    public SharedPreferences getDefaultPreferences() {
        String appId = getPrefsName();
        return MSCEnvHelper.getSharedPreferences(MSCEnvHelper.getContext(), appId);
    }

    @Override
    public SharedPreferences getPreferences(String preferenceName) {
        return MSCEnvHelper.getSharedPreferences(MSCEnvHelper.getContext(), preferenceName);
    }

    /**
     * 根据 engine 获取作用域
     */
    @Override
    public String getPrefsName() {
        // Falls back to "msc" when no engine is wrapped or it has no app id, so
        // getDefaultPreferences always gets a non-null file name.
        MSCEngine mscEngine = (MSCEngine) target;
        if (mscEngine == null) {
            return "msc";
        }
        String appId = mscEngine.getAppConfig().getAppId();
        if (appId == null) {
            return "msc";
        }
        return appId;
    }
}
