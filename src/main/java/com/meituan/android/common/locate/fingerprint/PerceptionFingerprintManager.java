/*
 * Singleton entry point that, when cache loading is enabled, starts a new thread running
 * FingerprintUpdateTask to rebuild and store the compressed fingerprint; its listener methods do
 * nothing.
 */
package com.meituan.android.common.locate.fingerprint;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.reporter.FingerprintConfig;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

public class PerceptionFingerprintManager {

    private static final String TAG = "PerceptionFingerprintManager ";

    /**
     * The holder class is initialized on first access, so the single instance is created lazily
     * under JVM class-initialization locking.
     */
    public static PerceptionFingerprintManager getInstance() {
        return PerceptionFingerprintManager.InstanceHolder.instance;
    }

    @Deprecated
    public void addPerceptionFingerprintListener(IPerceptionFingerprintCallback l) {

    }

    @Deprecated
    public void removePerceptionFingerprintListener(IPerceptionFingerprintCallback l) {

    }

    /**
     * Returns at once, and each call starts its own thread, so repeated calls may run several
     * refreshes concurrently.
     */
    public void generateAndNotifyAllChanged() {
        if (!FingerprintConfig.getInstance().isOpenCacheLoad()) {
            return;
        }
        LocateLogUtil.log2Logan("generateAndNotifyAllChanged fingerprint");
        ReceiverUtils.createThread(new FingerprintUpdateTask(), "perception_fingerprint_callback_thread").start();
    }

    public static final class InstanceHolder {
        public static final PerceptionFingerprintManager instance = new PerceptionFingerprintManager();
    }
}
