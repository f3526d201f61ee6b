/*
 * Lazily works out the current process name from the application context and caches it. Alongside
 * it the class keeps a colon-free copy for use in directory names and a flag telling whether the
 * name equals the package name. Each getter calls init while the cached value it checks is empty,
 * so the first read does the lookup.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.common.utils.ProcessUtils;

/**
 * 提供进程名信息
 */

public class ProcessInfoProvider {
    private static volatile ProcessInfoProvider sInstance = null;
    private volatile String processName;
    private String processDirName;
    /**
     * Stays true until init finds a context, so isInMainProcess reports true while no context is
     * available.
     */
    private boolean isInMainProcess = true;

    private ProcessInfoProvider() {
        this.processName = "";
        this.processDirName = "";
    }

    /**
     * The context argument is not used; init reads the context from ContextProvider instead.
     */
    public static ProcessInfoProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProcessInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new ProcessInfoProvider();
                }
            }
        }
        return sInstance;
    }

    public String getDirSafeProcessName() {
        if (TextUtils.isEmpty(this.processDirName)) {
            init();
        }
        return this.processDirName;
    }

    public String getProcessName() {
        if (TextUtils.isEmpty(this.processName)) {
            init();
        }
        return this.processName;
    }

    public void init() {
        Context context = ContextProvider.getContext();
        // With no context nothing is cached, so the next getter call tries again.
        if (context == null) {
            return;
        }
        else {
            String name = ProcessUtils.getCurrentProcessName(context);
            if (name == null) {
                name = "";
            }
            // For example, a name such as "pkg:remote" becomes "pkgremote".
            this.processDirName = name.replace(":", "");
            this.isInMainProcess = TextUtils.equals(context.getPackageName(), name);
            this.processName = name;
            return;
        }
    }

    public boolean isInMainProcess() {
        if (TextUtils.isEmpty(this.processName)) {
            init();
        }
        return this.isInMainProcess;
    }
}
