package com.meituan.android.soloader;

/**
 * Loads a native library that ships inside the APK.
 */
public final class SoLoader {
    private SoLoader() {
    }

    /** Loads lib{name}.so; throws UnsatisfiedLinkError when it is not there. */
    public static void loadLibraryWithRelink(String name) {
        System.loadLibrary(name);
    }
}
