/*
 * Starts Jarvis at launch with settings that report it enabled only when AppConfig says this is a
 * release build, and that supply a ThreadLogReporter built from the metrics app key as its task
 * executor. Each init call builds a fresh JarvisConfig and passes it to Jarvis.init.
 */
package com.meituan.retail.startup.android.launchtask.base;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.retail.elephant.aurora.AuroraInitializer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.DefaultJarvisSettings;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisExecutorHandle;


public final class JarvisLaunchTask implements AuroraInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /***
     * 开始
     */
    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = JarvisLaunchTask.changeQuickRedirect;
        // When PatchProxy reports a patch for this method, the call goes to the patch with the
        // same arguments and the Jarvis setup below is skipped.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13435038)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13435038);
            return;
        }
        Jarvis.init(new JarvisConfig());
    }

    /**
     * Only JarvisLaunchTask can create these settings, because the constructor is private.
     */
    private static final class JarvisConfig extends DefaultJarvisSettings {

        private JarvisConfig() {
        }

        @Override
        public final boolean isEnabled() {
            // Debug and other non-release builds get false here, so Jarvis is told it is disabled.
            return AppConfig.isReleaseBuild();
        }

        @Override
        public final JarvisExecutorHandle getTaskExecutor() {
            // A new reporter is created on every call, keyed by the metrics app key read at that
            // moment.
            return new ThreadLogReporter(MetricsUtils.getAppKey());
        }
    }
}
