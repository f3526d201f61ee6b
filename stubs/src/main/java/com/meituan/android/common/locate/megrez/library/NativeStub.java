package com.meituan.android.common.locate.megrez.library;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

/**
 * Stand-in for the megrez native inertial engine (a native library, not on this host): it keeps
 * the loaded flag it is told and refuses every engine call, as the library is absent.
 */
public final class NativeStub {
    private static volatile boolean sLoaded;

    private NativeStub() {
    }

    public static void setNativeSoLoadedState(boolean loaded) {
        sLoaded = loaded;
    }

    public static int getVersion() {
        return -1;
    }

    public static boolean initEngine(double time, int reportTimesInOneSecond, int[] types, double[] rates) {
        return false;
    }

    public static boolean setStartLocation(double time, InertialLocation location) {
        return false;
    }

    public static boolean resetEngine(double time) {
        return false;
    }

    public static boolean getLocation(InertialLocation location) {
        return false;
    }

    public static void addSensorData(double time, int type, float[] values) {
    }
}
