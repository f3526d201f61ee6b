/*
 * Process-wide holder that lets callers request a GPS reboot check without a reference to
 * SystemLocatorReboot. setSystemLocatorReboot registers the target and rebootGps forwards to its
 * scheduleForceCheck. Before registration, or after null is set, rebootGps does nothing.
 */
package com.meituan.android.common.locate.locator;

public class SystemLocatorOutReboot {

    private static volatile SystemLocatorOutReboot mSystemLocatorOutReboot;
    private SystemLocatorReboot mSystemLocatorReboot;

    public static SystemLocatorOutReboot getInstance() {
        if (mSystemLocatorOutReboot == null) {
            synchronized (SystemLocatorOutReboot.class) {
                if (mSystemLocatorOutReboot == null) {
                    mSystemLocatorOutReboot = new SystemLocatorOutReboot();
                }
            }
        }
        return mSystemLocatorOutReboot;
    }

    public void rebootGps() {
        // The field is read into a local once, so a concurrent set to null between the check and
        // the call cannot lead to a null dereference.
        SystemLocatorReboot systemLocatorReboot = mSystemLocatorReboot;
        if (systemLocatorReboot != null) {
            systemLocatorReboot.scheduleForceCheck();
        }
    }

    private SystemLocatorOutReboot() {
    }

    public void setSystemLocatorReboot(SystemLocatorReboot systemLocatorReboot) {
        mSystemLocatorReboot = systemLocatorReboot;
    }
}
