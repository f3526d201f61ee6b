/*
 * Debug-only helpers that wire optional developer-tool classes into the app by reflection, so the
 * app still runs when those classes are absent. initDevTools registers three in-app broadcast
 * receivers and starts the bridge application. The receivers switch environments, toggle
 * network-error debugging or relaunch, and all of them end by killing the app's processes after a
 * short delay. getDevInterceptors and addMockUrl load network interceptors and mock URLs by class
 * name, and any failure falls back to an empty result or false.
 */
package com.meituan.retail.devtools.android.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.meituan.passport.api.ILogoutCallback;
import com.meituan.retail.c.android.app.AppPreferences;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.elephant.initimpl.app.AppProviders;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DevToolHelper {

    public static void restartApp(final Context context) {
        logoutAndRestart(context);
    }

    public static void killAppProcesses(final Context context) {
        killDevProcesses(context);
    }

    public static void initDevTools(Application application) {
        IntentFilter filter = new IntentFilter("com.meituan.retail.env.switch");
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within the app, so
        // other apps cannot trigger environment switches or restarts.
        ContextCompat.registerReceiver(application, new EnvSwitchReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter2 = new IntentFilter("com.meituan.retail.net.err.debug");
        ContextCompat.registerReceiver(application, new NetErrDebugReceiver(), filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter3 = new IntentFilter("com.meituan.retail.relaunch");
        ContextCompat.registerReceiver(application, new RelaunchReceiver(), filter3, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Runs after the receivers are registered, so a failure while loading the bridge class
        // does not leave the app without them.
        initDevApplication(application);
    }

    /**
     * 通过反射初始化开发插件中的 DevApplication
     */
    private static void initDevApplication(Application application) {
        try {
            Class appClass = Class.forName("com.meituan.dev.bridge.DevApplication");
            Method method = appClass.getDeclaredMethod("getIns", new Class[0]);
            Object mAppObject = method.invoke((Object)null, new Object[0]);
            Method onCreateMethod = appClass.getDeclaredMethod("onCreate", new Class[]{ Application.class, Boolean.class, Integer.class});
            // Picks the type passed to onCreate from the build environment: a test build gives 3,
            // a beta build gives 2 and anything else gives 1, with test checked first.
            int appType = BuildEnv.CURRENT.isTest()? 3: (BuildEnv.CURRENT.isBeta()? 2: 1);
            // The false and appType arguments are autoboxed to Boolean and Integer to match the
            // reflected signature; primitive parameter types would not match it.
            onCreateMethod.invoke(mAppObject, new Object[]{ application, false, appType});
        } catch (Exception e) {
            Log.e("DevToolHelper", "init dev application fail", e);
        }
    }

    /**
     * 按类名反射创建开发插件中的拦截器，类不存在时跳过
     */
    @NonNull
    public static List<Interceptor> getDevInterceptors() {
        // The order of additions is the order the interceptors are returned in. If none of the
        // classes can be loaded, the list is empty rather than null.
        List<Interceptor> devInterceptorList = new ArrayList<>();

        Interceptor interceptor = createInterceptor("com.meituan.dev.net.DevEasyNetIntercept");
        if (interceptor != null) {
            devInterceptorList.add(interceptor);
        }
        interceptor = createInterceptor("com.meituan.dev.net.PortmMockInterceptor");
        if (interceptor != null) {
            devInterceptorList.add(interceptor);
        }
        interceptor = createInterceptor("com.meituan.dev.net.OkAdbDebugMockInterceptor");
        if (interceptor != null) {
            devInterceptorList.add(interceptor);
        }
        return devInterceptorList;
    }

    private static Interceptor createInterceptor(String name) {
        try {
            Class<?> interceptorClass = Class.forName(name);
            // newInstance needs an accessible no-arg constructor. Class-not-found, instantiation
            // and cast failures are all caught below and give null.
            return (Interceptor) interceptorClass.newInstance();
        } catch (Exception e) {
            LogUtils.d("throwable", "getDevEasyInterceptor exception", e);
            return null;
        }
    }

    public static boolean addMockUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Class<?> mockHelperClass = Class.forName("com.meituan.dev.net.MockHelper");
            Method method = mockHelperClass.getMethod("getInstance");
            Object object = method.invoke(null);
            Method method1 = mockHelperClass.getMethod("putUrl", String.class);
            // The result is unboxed to boolean. A null return would throw here and be caught,
            // giving false.
            return (boolean) method1.invoke(object, url);
        } catch (Exception e) {
            Log.e("DevToolHelper", "putUrl2MockHelper", e);
            return false;
        }
    }

    /** Hands a scanned code to the developer tools' mock helper; true when it took it. */
    public static boolean applyMock(String code) {
        return addMockUrl(code);
    }

    private static void logoutAndRestart(final Context context) {
        // Logout runs asynchronously, and its outcome does not stop the kill below. A failure only
        // shows a toast.
        AppProviders.getUserCenter().logout(new ILogoutCallback() {

            @Override
            public void onFailed() {
                ToastUtils.show("退出登录失败");
            }

            @Override
            public void onSuccess() {
            }
        });
        // The one-second delay gives the logout request time to run before the process is ended.
        // The kill happens whether or not logout has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                killAppProcesses(context);
            }
        }, 1000);
    }

    private static void killDevProcesses(final Context context) {
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList
                = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo :
                runningProcessList) {
            // Matches by substring, so every running process whose name contains the push-service
            // name is killed.
            if (appProcessInfo.processName.contains(
                    "com.meituan.retail.c.android:dppushservice")) {
                android.os.Process.killProcess(appProcessInfo.pid);
            }
        }
        // The own process is killed last, because killing it first would end the loop before the
        // other processes are stopped.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static class RelaunchReceiver extends BroadcastReceiver {
        public RelaunchReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Delays the kill by a second rather than killing inside onReceive, so the broadcast
            // returns first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DevToolHelper.killAppProcesses(context);
                }
            }, 1000);
        }
    }

    static class NetErrDebugReceiver extends BroadcastReceiver {
        public NetErrDebugReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, this reads false, so a bare broadcast turns debugging off.
            boolean isDebugging = intent.getBooleanExtra("extra_net_err_debug", false);
            AppPreferences.getInstance().putBoolean("net_err_debug", isDebugging);
            restartApp(context);
        }
    }

    static class EnvSwitchReceiver extends BroadcastReceiver {
        public EnvSwitchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The stored location and preferences are cleared before restartApp, so nothing from
            // the old environment is kept when the processes end.
            PoiManager.getInstance().clear();
            AppPreferences.reset();
            restartApp(context);
        }
    }
}
