/*
 * Runs a ConfigCleanupRunner over each imaicai_storage_config update, on the thread that delivers
 * the callback, whatever the enabled flag says. The raw string goes to the runner without being
 * parsed here.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.core.android.storage.ConfigCleanupRunner;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StorageConfigCallback implements HornCallback {
    public static final StorageConfigCallback INSTANCE = new StorageConfigCallback();

    public void onChanged(boolean enabled, String config) {
        Object[] objArr = {new Byte(enabled ? (byte) 1 : (byte) 0), config};
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        // A redirect for id 9152891 returns before the log line and the cleanup run.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 9152891)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 9152891);
            return;
        }
        Logger2.logInfo("storage_cleanup", "imaicai_storage_config enable: " + enabled + ", config: " + config);
        new ConfigCleanupRunner(config).run();
    }
}
