package com.meituan.android.cipstorage;


public final class PreDownloadStrategy {
    public final CIPStorageCenter strategyStorage = CIPStorageCenter.instance(CIPSGlobals.appContext, "preDownloadStrategy", 2);

    /** Returns true while the last request for this bundle is still within the configured duration. */
    public final boolean checkThrottle(CacheConfigProvider.PredownloadConfig config, String bundleName) {
        if (config == null) {
            return false;
        }
        // A negative duration never throttles, and 0 always throttles.
        if (config.getDuration() < 0) {
            return false;
        }
        if (config.getDuration() == 0) {
            return true;
        }
        int duration = config.getDuration();
        long lastRequestTime = this.strategyStorage.getLong(bundleName, 0L);
        long now = System.currentTimeMillis();
        // A stored time of 0 means no earlier request. For example, with duration 3, a whole-days
        // result of 3 throttles, while 4 lets the request through.
        if (lastRequestTime != 0 && (now - lastRequestTime) / 86400000L <= duration) {
            return true;
        }
        // The time is recorded only when a request is let through, so the window counts from the
        // last allowed request.
        this.strategyStorage.setLong(bundleName, now);
        return false;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final PreDownloadStrategy INSTANCE = new PreDownloadStrategy();
    }

    public static PreDownloadStrategy getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
