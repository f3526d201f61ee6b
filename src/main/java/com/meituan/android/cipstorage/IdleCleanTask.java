/*
 * Runs one idle-time cleanup pass. It installs a fresh cancel token, binds it to every task the
 * manager holds, dispatches the tasks under an optional wake lock, and always clears the token and
 * releases the lock afterwards.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.PowerManager;

import com.meituan.android.common.metricx.utils.Logger2;

public final class IdleCleanTask implements Runnable {
    public final IdleTaskManager manager;

    public IdleCleanTask(IdleTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Logger2.info("CIPSIdleTaskManager", "postIOTask run \u6267\u884c\u6e05\u7406\u4efb\u52a1");
        // The token is replaced before binding, so every bound task sees this run's token.
        IdleTaskManager.currentToken = new IdleTaskManager.CancelToken();
        for (IdleTaskManager.IdleTask task : this.manager.idleTasks) {
            task.bindToken();
        }
        PowerManager.WakeLock wakeLock = null;
        try {
            Context context = CIPSGlobals.appContext;
            // A wake lock is taken only when WAKE_LOCK is granted; its 1200000 ms timeout (20
            // minutes) ends it even if it is never released.
            if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0) {
                wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, "CIPS:Idle");
                wakeLock.acquire(1200000L);
            }
            IdleTaskManager.dispatchIdleTasks(this.manager);
        } catch (CIPRuntimeException e) {
            // error code 4 marks a canceled run; any other error is rethrown
            if (e.errCode != 4) {
                throw e;
            }
            Logger2.warn("CIPSIdleTaskManager", "postIOTask run task canceled:", e.getLocalizedMessage());
        } catch (Throwable th) {
            // Other failures are only logged, so the cleanup in finally still runs and the error
            // does not reach the caller.
            Logger2.warn("CIPSIdleTaskManager", "postIOTask run idle execute error:", th.getLocalizedMessage());
        } finally {
            synchronized (this.manager) {
                // Cleared under the manager's monitor, so code holding that monitor sees the token
                // either set or null, never half-updated.
                IdleTaskManager.currentToken = null;
            }
            if (wakeLock != null) {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Throwable ignored) {
                }
            }
            Logger2.info("CIPSIdleTaskManager", "postIOTask run task over");
        }
    }
}
