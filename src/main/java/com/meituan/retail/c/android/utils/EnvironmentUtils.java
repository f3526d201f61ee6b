package com.meituan.retail.c.android.utils;

import com.meituan.retail.common.android.utils.EnvUtils;

/** The backend environment switches of the retail app. */
public final class EnvironmentUtils {

    private EnvironmentUtils() {
    }

    /** Whether the app talks to the test network: every build but a release one does. */
    public static final class TestNetSwitch {

        private TestNetSwitch() {
        }

        public static boolean isEnabled() {
            return !EnvUtils.isOnline();
        }
    }
}
