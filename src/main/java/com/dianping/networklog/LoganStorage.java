/*
 * Opens the config store once per process on the first successful init and hands it out through
 * getStorage, which returns null until init has succeeded.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.networklog.util.LoganEnvironment;
import com.meituan.android.cipstorage.CIPStorageCenter;

public final class LoganStorage {
    public static CIPStorageCenter storage;
    public static volatile boolean initialized;

    @Nullable
    public static synchronized CIPStorageCenter getStorage() {
        return storage;
    }

    public static boolean init(Context context) {
        // Later calls return true without reopening the store.
        if (initialized) {
            return true;
        }

        // 这里打开sp依赖的context不能为空，否则会导致崩溃
        if (context == null || context.getApplicationContext() == null) {
            initialized = false;
            return false;
        }
        context = context.getApplicationContext();

        // 非主进程使用带进程名的独立sp
        String processName = LoganEnvironment.getProcessName(context);
        String spName = "bfe_logan";
        // The main process and unnamed processes use bfe_logan_config, while a process named push
        // gets bfe_logan.push_config.
        if (!TextUtils.isEmpty(processName) && !"main".equals(processName)) {
            spName += ("." + processName);
        }
        storage = CIPStorageCenter.instance(context, spName + "_config", 1);
        initialized = true;
        return initialized;
    }
}
