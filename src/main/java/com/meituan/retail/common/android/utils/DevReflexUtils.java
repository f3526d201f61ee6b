/*
 * Reaches optional developer-tool classes only by name through reflection, so this code compiles
 * and runs whether or not those classes are packaged. Each method loads one class, then builds an
 * instance or calls a static method. On failure it logs through Logger2 under the tag
 * DevReflexUtils and falls back to null, an empty list, or doing nothing. The perf hooks also
 * return at once unless AppConfig reports a debug build.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.c.android.launchtask.main.io.safety.DeviceFingerprintHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DevReflexUtils {

    /**
     * Returns null when the class is missing or cannot be built; because every exception is
     * caught, an object that is not a UriInterceptor also ends in null rather than a cast error.
     */
    public static com.sankuai.waimai.router.core.UriInterceptor createSsrDowngradeInterceptor() {
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.router.SsrDowngradeInterceptor");
            Constructor<?> constructor = clazz.getConstructor();
            return (com.sankuai.waimai.router.core.UriInterceptor) constructor.newInstance();
        } catch (Exception e) {
            Logger2.logErrorWithCause("DevReflexUtils", "get SsrDowngradeInterceptor fail", e);
        }
        return null;
    }

    public static void tryEnableTestability(Activity activity) {
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.testability.TestabilityHelper");
            // Needs a public constructor taking an Activity and a public
            // enableTestability(String), which receives the device fingerprint; only the listed
            // reflection exceptions are caught, so anything else thrown here propagates.
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            Object instance = constructor.newInstance(activity);
            Method method = clazz.getMethod("enableTestability", String.class);
            method.invoke(instance, DeviceFingerprintHelper.getDeviceFingerprint());
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Logger2.logErrorWithCause("DevReflexUtils", "tryEnableTestability fail", e);
        }
    }

    @NotNull
    public static List<com.sankuai.meituan.retrofit2.Interceptor2> getDevInterceptors() {
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.utils.DevToolHelper");
            // Looks only among the class's own declared methods and invokes the result as static
            // with a null receiver; the cast is unchecked, so a wrong element type surfaces later
            // at use.
            Method method = clazz.getDeclaredMethod("getDevInterceptors");
            //noinspection unchecked
            return (List<com.sankuai.meituan.retrofit2.Interceptor2>) method.invoke(null);
        } catch (Exception e) {
            Logger2.logErrorWithCause("DevReflexUtils", "get dev interceptors fail", e);
        }
        // Failure yields a fresh, mutable empty list, so callers can add to it.
        return new ArrayList<>();
    }

    public static Object createDevToolCreator() {
        Object object = null;
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.launch.DevToolCreator");
            Constructor<?> constructor = clazz.getConstructor();
            object = constructor.newInstance();
        } catch (Exception e) {
            Logger2.logErrorWithCause("DevReflexUtils", "get DevToolCreator fail", e);
        }
        return object;
    }

    /**
     * The static perfStart(Context) receives the Application; release builds skip the reflection
     * entirely.
     */
    public static void perfStart(Application application) {
        if (!AppConfig.isDebugBuild()) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.launch.perf.PerfUtils");
            Method method = clazz.getMethod("perfStart", Context.class);
            method.invoke(null, application);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger2.logErrorWithCause("DevReflexUtils", "PerfUtils perfStart fail", e);
        }
    }

    public static void perfStop() {
        if (!AppConfig.isDebugBuild()) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.launch.perf.PerfUtils");
            Method method = clazz.getMethod("perfStop");
            method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger2.logErrorWithCause("DevReflexUtils", "PerfUtils perfStop fail", e);
        }
    }
}
