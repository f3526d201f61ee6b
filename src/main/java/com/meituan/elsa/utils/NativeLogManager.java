/*
 * Registers the native log callback and sets the native log level, acting only when
 * ElsaLibraryManager reports the libraries loaded; that check may load them on the spot. In
 * offline mode the level is passed through only while enableUpdateForDebug is true. Otherwise
 * levels are raised to at least 1. Any Throwable, including a link error from the native methods,
 * is logged rather than thrown.
 */
package com.meituan.elsa.utils;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.soloader.ElsaLibraryManager;

@Keep
public class NativeLogManager {
    private static final String TAG = "NativeLogManager";
    /**
     * Stays -1 until setLogLevel first passes a level to native code.
     */
    private static int sLogLevel = -1;
    private static boolean sIsOffline;
    public static boolean enableUpdateForDebug = true;

    public static void initLog() {
        try {
            if (ElsaLibraryManager.getInstance().isLibraryLoaded()) {
                nRegisterLogCallback();
            }
        } catch (Throwable e) {
            DebugLogger2.logException("ElsaLog_", TAG, e);
        }
    }

    public static void setLogLevel(int level) {
        DebugLogger2.logDebug("ElsaLog_", TAG, "setLogLevel:" + level);
        try {
            if (!ElsaLibraryManager.getInstance().isLibraryLoaded()) {
                DebugLogger2.logInfo("ElsaLog_", TAG, "setLogLevel, library not loaded");
                return;
            }
            // In offline mode with updates disabled, the requested level is dropped and the stored
            // level is left unchanged.
            if (sIsOffline) {
                if (enableUpdateForDebug) {
                    sLogLevel = level;
                    nSetLogLevel(level);
                }
                return;
            }
            // Clamped: 0 or -2 becomes 1, while 3 stays 3.
            if (level <= 1) {
                sLogLevel = 1;
            } else {
                sLogLevel = level;
            }
            nSetLogLevel(sLogLevel);
        } catch (Throwable e) {
            DebugLogger2.logException("ElsaLog_", TAG, e);
        }
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    private static native void nRegisterLogCallback();
    private static native void nSetLogLevel(int level);

    public static void setIsOffline(boolean isOffline) {
        NativeLogManager.sIsOffline = isOffline;
    }
}
