/*
 * Reads device traits through reflection on classes loaded by name: system properties through
 * SystemProperties.get and a device type through FtDeviceInfo.getDeviceType. The static block
 * resolves both once and leaves the class and method fields null when lookup fails, and each
 * reader then falls back to an empty string. isLargeScreen combines a package-manager feature, two
 * properties and that device type, while isMultiWindow scans the configuration's text.
 */
package com.meituan.msc.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Method;

/**
 * 反射获取设备信息
 */
@SuppressLint("PrivateApi")
public final class ReflectDeviceUtils {

    public static Class<?> systemPropertiesClass;
    public static Method getMethod;

    // 厂商-大屏相关
    public static Class<?> ftDeviceClass;
    public static Method getDeviceTypeMethod;

    static {
        // Any Throwable, including a missing class or method, leaves both fields null instead of
        // failing class initialisation.
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
        } catch (Throwable throwable) {
            systemPropertiesClass = null;
            getMethod = null;
        }

        try {
            ftDeviceClass = Class.forName("android.util.FtDeviceInfo");
            getDeviceTypeMethod = ftDeviceClass.getDeclaredMethod("getDeviceType");
        } catch (Throwable throwable) {
            ftDeviceClass = null;
            getDeviceTypeMethod = null;
        }
    }

    /**
     * Returns the property's value, or an empty string when reflection is unavailable or the call
     * throws.
     */
    public static String getSystemProperty(String name) {
        if (systemPropertiesClass == null || getMethod == null) {
            return "";
        }
        try {
            Object ro_debuggable = getMethod.invoke(systemPropertiesClass, name);
            return (String) ro_debuggable;
        } catch (Throwable e) {
            e.getMessage();
            MSCLogger.d();
            return "";
        }
    }

    public static boolean isLargeScreen(Context context) {
        // OPPO 官方支持平板折叠屏属性
        boolean isOppoLargeScreen = false;
        // An exception from the feature lookup is swallowed and treated as false.
        try {
            isOppoLargeScreen = context
                    .getPackageManager()
                    .hasSystemFeature("oplus.feature.largescreen");
        } catch (Exception e) {
        }
        if (isOppoLargeScreen) {
            return true;
        }

        boolean isCommonLargeScreen;
        // Counts as large when muiltdisplay_type is exactly "2" or ro.build.characteristics
        // contains "tablet", so a value such as "tablet,nosdcard" matches.
        boolean isMultiDisplay = "2".equals(getSystemProperty("persist.sys.muiltdisplay_type"));
        boolean isTablet = getSystemProperty("ro.build.characteristics").contains("tablet");
        isCommonLargeScreen = isMultiDisplay || isTablet;
        // The device type is read only when both property checks fail; "foldable" or "tablet"
        // counts, and anything else, including a failed call, does not.
        if (!isCommonLargeScreen) {
            // 通过 FtDeviceInfo 获取设备类型
            String deviceType = "";
            if (ftDeviceClass != null && getDeviceTypeMethod != null) {
                try {
                    deviceType = (String) getDeviceTypeMethod.invoke(ftDeviceClass);
                } catch (Throwable e) {
                    e.getMessage();
                    MSCLogger.d();
                    deviceType = "";
                }
            }
            isCommonLargeScreen = "foldable".equals(deviceType) || "tablet".equals(deviceType);
        }
        return isCommonLargeScreen;
    }

    public static boolean isMultiWindow(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Matches substrings of Configuration.toString, so any of the three markers anywhere
            // in the text makes it true; any error gives false.
            String configStr = context.getResources().getConfiguration().toString();
            return configStr.contains("Multiwindow-magic")
                    || configStr.contains("magic-windows")
                    || configStr.contains("multi-landscape");
        } catch (Throwable ignore) {
        }
        return false;
    }
}
