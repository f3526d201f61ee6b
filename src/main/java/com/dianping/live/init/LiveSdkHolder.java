package com.dianping.live.init;

/**
 * Holds the host's live SDK and app info provider. The host that loads the live pages hands them
 * in; until then both are null and the live bridge answers that the SDK is not initialized.
 */
public final class LiveSdkHolder {
    private static final LiveSdkHolder INSTANCE = new LiveSdkHolder();

    private volatile LiveSdk liveSdk;
    private volatile AppInfoProvider appInfoProvider;

    private LiveSdkHolder() {
    }

    public static LiveSdkHolder getInstance() {
        return INSTANCE;
    }

    public LiveSdk getLiveSdk() {
        return liveSdk;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }
}
