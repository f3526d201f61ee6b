package com.meituan.android.neohybrid.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paycommon.lib.config.MTPayProvider;

/**
 * The hybrid container's view of its host: the app context, the app/device/user values pages are
 * given, the pay host and whether the app is a debug build. It reads them from the environment the
 * host hands the pay SDK at start-up (PayConfig), so both see the same values.
 */
public final class NeoEnvironment {

    private NeoEnvironment() {
    }

    /** The environment is the one PayConfig was configured with; there is nothing else to set up. */
    public static void ensureInit() {
        getEnvProvider();
    }

    public static Context getContext() {
        return PayConfig.getContext();
    }

    /** App name, platform, versions, channel, city, device, uuid and user, as the host reports them. */
    public static PayBaseProvider getEnvProvider() {
        return PayConfig.getProvider();
    }

    public static PayBaseProvider getConfig() {
        return PayConfig.getProvider();
    }

    public static PayBaseProvider getFingerprintManager() {
        return PayConfig.getProvider();
    }

    /** The host that pay and hybrid pages are served from. */
    public static String getBaseUrl() {
        PayBaseProvider provider = PayConfig.getProvider();
        return provider == null ? null : provider.getHost();
    }

    /** True for a debuggable build of the app. */
    public static boolean isDebug() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /** Container logs are written in debug builds only. */
    public static boolean isLogEnabled() {
        return isDebug();
    }

    /**
     * The user's location that pay requests carry (nb_location), as "latitude,longitude" from the
     * host's provider; "" when the host gives none.
     */
    public static String getHybridKey() {
        PayBaseProvider provider = PayConfig.getProvider();
        MtLocation location = provider instanceof MTPayProvider ? ((MTPayProvider) provider).getLocation() : null;
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }
}
