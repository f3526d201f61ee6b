package com.sankuai.meituan.location.core.utils;

import android.util.Log;

import com.sankuai.meituan.location.core.LocationEngineSupport;
import com.sankuai.meituan.location.core.logs.LocateLog;

/**
 * Whether a call may go to the native location engine: only once its library has loaded.
 */
public final class NativeChecker {
    private NativeChecker() {
    }

    public static boolean check(String caller) {
        if (LocationEngineSupport.engineLoaded()) {
            return true;
        }
        LocateLog.log(Log.WARN, caller + ": location engine not loaded");
        return false;
    }
}
