/*
 * Holds two global mutable flags, with comparison off and debug-open on by default.
 */
package com.meituan.android.common.locate.platform.abtest;

public class LocateABSwitch {
    public static boolean mIsCompare=false;
    public static boolean enableDebugOpen=true;

    public LocateABSwitch() {
    }
}
