package com.meituan.msi;

import android.content.Context;

import com.meituan.msi.location.LocationProvider;
import com.meituan.msi.provider.MsiAppEnvironment;

/**
 * The older static front of MSI's environment, read by host APIs written against it: the context
 * and environment come from MsiEnvironment; the location provider is the one the host sets.
 */
public final class MsiEnv {
    public static volatile LocationProvider locationProvider;

    private MsiEnv() {
    }

    public static Context getContext() {
        return MsiEnvironment.getContext();
    }

    public static MsiAppEnvironment getEnvInfo() {
        return MsiEnvironment.getEnvInfo();
    }

    /** The host's location provider, null when it set none. */
    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }
}
