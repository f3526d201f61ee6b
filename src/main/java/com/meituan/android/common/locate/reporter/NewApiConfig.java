/*
 * Keeps one process-wide switch for the new locating path, guarded by the instance lock in both
 * the setter and the getter. Turning it on logs the value and calls LocationUtils.initCxx each
 * time it is set; turning it off only clears the flag and logs it.
 */
package com.meituan.android.common.locate.reporter;

import com.meituan.android.common.locate.util.LocationUtils;
import com.sankuai.meituan.location.core.logs.LocateLog;

public class NewApiConfig {
    private static final String TAG = "NewApiConfig ";
    private static NewApiConfig instance = null;
    private boolean openNewLocate = false;

    private NewApiConfig() {
    }

    /**
     * Lazily creates the single instance, with a second null check inside the class lock so
     * concurrent first callers build only one.
     */
    public static NewApiConfig getInstance() {
        if (instance == null) {
            synchronized (NewApiConfig.class) {
                if (instance == null) {
                    instance = new NewApiConfig();
                }
            }
        }

        return instance;
    }

    public synchronized void setOpenNewLocate(boolean openNewLocate) {
        LocateLog.log(4, "LocationHorn:是否开启C++ = " + openNewLocate, true);
        this.openNewLocate = openNewLocate;
        if (openNewLocate) {
            LocationUtils.initCxx();
        }
    }

    public synchronized boolean isOpenNewLocate() {
        return openNewLocate;
    }
}
