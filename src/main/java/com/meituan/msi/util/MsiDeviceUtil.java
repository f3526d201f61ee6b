/*
 * Collects device facts: memory figures from Debug and ActivityManager, and a coarse score derived
 * from DeviceUtil's device level. It also detects tablets, foldables and flip phones through
 * reflection on vendor system classes, system properties and package features. isFoldDevice layers
 * the model lists from MsiConfigManager over the vendor checks and caches only the vendor result
 * in foldDeviceCache. The public probes mostly catch their failures and return a sentinel number
 * or false. The small reflective helpers throw instead, and isFoldDeviceByExt and
 * isFlipDeviceByExt catch for them.
 */
package com.meituan.msi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.meituan.metrics.util.DeviceUtil;
import com.meituan.msi.fold.FoldDeviceDetector;
import com.meituan.msi.fold.FoldDeviceType;
import com.meituan.msi.log.MsiLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MsiDeviceUtil {

    /**
     * Total RAM in bytes once read; -1 means not yet read, and only a positive result is ever
     * stored.
     */
    @VisibleForTesting
    public static long totalMemoryCache = -1;
    /**
     * Stays null until isFoldDevice first falls through to the vendor checks, then holds that
     * combined result for the rest of the process.
     */
    public static Boolean foldDeviceCache;

    /* 获取当前应用的PSS内存占用，注意调用频率不要太频繁
     *
     * @return
     *      >=0：获取到了内存占用结果
     *      -1：未获取到内存信息
     *      -2：表示入参有错误
     */
    public static long getTotalPss(Context context) {
        if (context == null) {
            return -2;
        }

        Debug.MemoryInfo memoryInfo = null;
        // Above API level P, the current process is read directly through Debug; on older releases
        // ActivityManager is asked for the MemoryInfo of this process's own pid.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memoryInfoArray =
                    activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memoryInfoArray != null && memoryInfoArray.length > 0) {
                memoryInfo = memoryInfoArray[0];
            }
        }

        if (memoryInfo == null) {
            return -1;
        }
        // The total is in kilobytes, as Debug.MemoryInfo reports it; a negative value is mapped to
        // -1 so callers only see the documented codes.
        int pss = memoryInfo.getTotalPss();
        return pss >= 0 ? pss : -1;
    }

    /**
     * Returns free system RAM in bytes, -2 for a null context, or -3 if the ActivityManager query
     * throws.
     */
    public static long getAvailMemory(Context context) {
        if (context == null) {
            return -2;
        }
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -3;
    }

    public static int getDeviceMemory(Context context) {
        // The int cast drops any fractional gigabytes, so a 5.7 GB reading reports 5.
        return (int) DeviceUtil.getTotalMemoryGb(context);
    }

    /**
     * 应用是否可调试
     */
    public static boolean isDebuggable(Context context) {
        try {
            // Any exception, including the NullPointerException from a null context, yields false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static long getTotalMemory(Context context) {
        // The cache check comes before the null-context check, so once a value is cached, a null
        // context still gets the real total.
        if (totalMemoryCache > 0) {
            return totalMemoryCache;
        }
        if (context == null) {
            return -2;
        }
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // Stores and returns in one step; a zero total is returned but not reused, because the
            // cache check requires a positive value.
            return totalMemoryCache = memoryInfo.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -3;
    }

    public static int getDeviceLevelScore(Context context) {
        // HIGH, MIDDLE and LOW map to 90, 50 and 10; any other level, including null, gives -1.
        DeviceUtil.LEVEL level = DeviceUtil.deviceLevel(context);
        if (DeviceUtil.LEVEL.HIGH == level) {
            return 90;
        } else if (DeviceUtil.LEVEL.MIDDLE == level) {
            return 50;
        } else if (DeviceUtil.LEVEL.LOW == level) {
            return 10;
        }
        return -1;
    }

    public static boolean isHuawei() {
        // Compares Build.BRAND ignoring case.
        return "HUAWEI".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * isHuaweiPad upper-cases Build.MODEL before matching, so entries here must be upper case.
     */
    public static final List<String> huaweiPadModels = Arrays.asList("ELE-AL00", "ELE-TL00", "ELE-L29", "ELE-L09");

    /**
     * @return 是否是华为pad
     */
    public static boolean isHuaweiPad() {
        return isHuawei() &&
                huaweiPadModels.contains(Build.MODEL.toUpperCase());
    }

    public static String getHuaweiPhoneType() throws Exception {
        // Calls SystemProperties.get reflectively with "NONE" as the default value; reflection
        // failures propagate to the caller.
        return (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                new Class<?>[]{String.class, String.class}, new Object[]{"hw_sc.build.os.phonetype", "NONE"});
    }

    /**
     * xiaomi: 	MiuiMultiDisplayTypeInfo.isFlipDevice()
     */
    public static boolean isMiuiFlipDevice() {
        // Catches every Throwable, including ClassNotFoundException where the MIUI class is
        // absent, and only a Boolean result can give true.
        try {
            Class<?> multiDisplayTypeInfo = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            Method isFlipDeviceMethod = multiDisplayTypeInfo.getMethod("isFlipDevice");
            Object invoke = isFlipDeviceMethod.invoke(null);
            if (invoke instanceof Boolean) {
                return (boolean) invoke;
            }
        } catch (Throwable ignored) {
            // ignored
        }
        return false;
    }

    /**
     * The default of 0 makes an unset property read as not foldable; reflection failures are
     * thrown to the caller.
     */
    public static boolean isXiaomiFoldable() throws Exception {
        //折叠屏类型为2时视为折叠屏
        Object object = ReflectUtils.invokeStaticMethod("android.os.SystemProperties",
                "getInt",
                new Class<?>[]{String.class, int.class},
                new Object[]{"persist.sys.muiltdisplay_type", 0}
        );
        return (object instanceof Integer) && (int) object == 2;
    }

    public static boolean isOppoFoldDevice() throws Exception {
        // Fetches the OplusFeatureConfigManager singleton reflectively and asks hasFeature. Where
        // the class is absent, ClassNotFoundException reaches the caller.
        Class<?> oplusFeatureConfigManagerClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
        Object managerInstance = ReflectUtils.invokeMethod(oplusFeatureConfigManagerClass, "getInstance", null, null, null);
        Object instance = ReflectUtils.invokeMethod(oplusFeatureConfigManagerClass, "hasFeature", managerInstance, new Class<?>[]{String.class}, new Object[]{"oplus.hardware.type.fold"});
        return (instance instanceof Boolean) && ((Boolean) instance);
    }

    /**
     * The same reflective lookup as isOppoFoldDevice with a different feature name;
     * isFlipDeviceByExt treats this feature as the Oppo flip signal.
     */
    public static boolean isOppoFoldRemapDisabled() throws Exception {
        Class<?> oplusFeatureConfigManagerClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
        Object managerInstance = ReflectUtils.invokeMethod(oplusFeatureConfigManagerClass, "getInstance", null, null, null);
        Object instance = ReflectUtils.invokeMethod(oplusFeatureConfigManagerClass, "hasFeature", managerInstance, new Class<?>[]{String.class}, new Object[]{"oplus.software.fold_remap_display_disabled"});
        return (instance instanceof Boolean) && ((Boolean) instance);
    }

    public static boolean hasSamsungFloatingFeature(String key) throws Exception {
        Class<?> semFloatingFeatureClass = Class.forName("com.samsung.android.feature.SemFloatingFeature");
        Object semFloatingFeatureInstance = ReflectUtils.invokeMethod(semFloatingFeatureClass, "getInstance", null, null, null);

        Object featureValue = ReflectUtils.invokeMethod(semFloatingFeatureClass, "getString", semFloatingFeatureInstance, new Class<?>[]{String.class}, new Object[]{key});

        // Requires exactly the string TRUE in upper case; an absent feature or any other value
        // gives false.
        return (featureValue instanceof String) && TextUtils.equals((String) featureValue, "TRUE");
    }

    public static boolean isFoldDevice(Context context) {
        if (context == null) {
            MsiLogger.d("isFoldDevice: context is null");
            return false;
        }
        // The remote lists are checked on every call, ahead of the cache, against the exact
        // Build.MODEL. A model on the phone or flip list gives false; failing those, a model on
        // the fold list gives true.
        List<String> notFoldModelList = MsiConfigManager.getConfig().phoneDeviceList;
        if (notFoldModelList != null && notFoldModelList.contains(Build.MODEL)) {
            return false;
        }
        List<String> excludedModelList = MsiConfigManager.getConfig().flipDeviceList;
        if (excludedModelList != null && excludedModelList.contains(Build.MODEL)) {
            return false;
        }
        List<String> foldModelList = MsiConfigManager.getConfig().foldDeviceList;
        if (foldModelList != null && foldModelList.contains(Build.MODEL)) {
            return true;
        }
        if (foldDeviceCache != null) {
            return foldDeviceCache;
        }
        // The cached value is foldable and not flip. For example, an Oppo device reporting both
        // the fold feature and the remap-disabled feature is cached as not foldable.
        return foldDeviceCache = isFoldDeviceByExt(context) && !isFlipDeviceByExt(context);
    }

    public static boolean isFoldEnable(Context context) {
        // Bypasses the remote lists and the cache, so the vendor checks run on every call.
        return isFoldDeviceByExt(context);
    }

    public static boolean isFoldDeviceByExt(Context context) {
        // The lower-cased manufacturer selects the vendor check. Any other maker, or any exception
        // thrown by a check, ends in false.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            if ("huawei".equals(manufacturer)) {
                // The Huawei fold check ignores case, whereas isFlipDeviceByExt compares flipPhone
                // case-sensitively.
                return "foldPhone".equalsIgnoreCase(getHuaweiPhoneType());
            } else if ("xiaomi".equals(manufacturer) || "redmi".equals(manufacturer)) {
                return isXiaomiFoldable();
            } else if ("vivo".equals(manufacturer)) {
                // A null result gives false; a non-String result throws ClassCastException, which
                // the catch below turns into false.
                return "foldable".equals((String) ReflectUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", null, null));
            } else if ("honor".equals(manufacturer)) {
                PackageManager packageManager = context.getPackageManager();
                // The Honor check is the only one that uses the context here; a null context
                // throws NullPointerException, which is caught and gives false.
                return packageManager != null && packageManager.hasSystemFeature("com.hihonor.hardware.sensor.posture");
            } else if ("samsung".equals(manufacturer)) {
                return hasSamsungFloatingFeature("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
            } else if ("oppo".equals(manufacturer)) {
                return isOppoFoldDevice();
            }
        } catch (Exception e) {
            MsiLogger.d("isFolderEnableByExt:" + e.getMessage());
        }
        return false;
    }

    public static boolean isFoldDeviceByType(Context context) {
        if (context == null) {
            MsiLogger.d("isFoldDevice: context is null");
            return false;
        }
        FoldDeviceType type = FoldDeviceDetector.getDeviceType(context);
        // Unlike isFoldDevice, flip and tri-fold types also count here.
        return type == FoldDeviceType.FOLD || type == FoldDeviceType.FLIP || type == FoldDeviceType.TRIFOLD;
    }

    public static boolean isFlipEnable(Context context) {
        // Passes straight through with no remote lists and no cache.
        return isFlipDeviceByExt(context);
    }

    public static boolean isFlipDeviceByExt(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            if ("huawei".equals(manufacturer)) {
                return "flipPhone".equals(getHuaweiPhoneType());
            } else if ("xiaomi".equals(manufacturer)) {
                Object isFlip = ReflectUtils.invokeStaticMethod("miui.util.MiuiMultiDisplayTypeInfo", "isFlipDevice", null, null);
                return isFlip instanceof Boolean && (Boolean) isFlip;
            } else if ("vivo".equals(manufacturer)) {
                return "filp".equals((String) ReflectUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", null, null));
            } else if ("samsung".equals(manufacturer)) {
                return hasSamsungFloatingFeature("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP");
            } else if ("oppo".equals(manufacturer)) {
                // For Oppo, the remap-disabled feature is what marks a flip device.
                return isOppoFoldRemapDisabled();
            } else if ("honor".equals(manufacturer)) {
                PackageManager packageManager = context.getPackageManager();
                return packageManager != null && packageManager.hasSystemFeature("com.hihonor.hardware.sensor.flip");
            }
        } catch (Exception e) {
            MsiLogger.d("isFlipEnableByExt: " + e.getMessage());
        }
        return false;
    }

    public static boolean isPadDevice(Context context) {
        // The context is only null-checked; detection reads the ro.build.characteristics system
        // property.
        if (context == null) {
            return false;
        }

        try {
            String deviceType = "";
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // The property is a comma-separated list, and tablet must appear as a whole entry:
            // "tablet,nosdcard" counts as a pad, "nottablet" does not.
            Object o = get.invoke(null, "ro.build.characteristics");
            if (o instanceof String) {
                deviceType = (String) o;
                return deviceType.equals("tablet") ||
                        deviceType.contains(",tablet,") ||
                        deviceType.startsWith("tablet,") ||
                        deviceType.endsWith(",tablet");
            }

            return false;
        } catch (Throwable e) {
            // Any reflection failure, Errors included, is logged and gives false.
            MsiLogger.d("MsiDeviceUtil isPadDeviceReflect failed: " + e.getMessage());
        }

        return false;
    }
}
