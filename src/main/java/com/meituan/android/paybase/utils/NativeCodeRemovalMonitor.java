/*
 * Reports through CatUtils.logEvent which native cashier classes and methods still run, with the
 * PayHornConfigBean from PayConfigManager deciding whether tracking and the native cashier are
 * switched off. recordedKeys is one set shared by both reporting methods: reportClassMethodOnce
 * stores "class-method" keys and reportClassMethod stores bare class names, each checked and added
 * under the set's lock so a key is reported at most once. checkFlow logs a flow event unless
 * tracking is off, then returns whether the native cashier is disabled, reporting the method once
 * when it is not.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 用于原生收银台代码删除上报
 */
public final class NativeCodeRemovalMonitor {

    public final static HashSet recordedKeys = new HashSet();

    /**
     * 以 "类名-方法名" 为键，同一键只上报一次
     *
     * @param className  类名
     * @param methodName 方法名
     */
    public final static void reportClassMethodOnce(
            String className,
            String methodName) {

        if (isRemovalDisabled()) {
            return;
        }

        // For example, class "Foo" and method "bar" give the key "Foo-bar".
        String key = className + "-" + methodName;

        HashSet hashSet = recordedKeys;

        // Checking and adding under one lock keeps two threads from both passing the contains test
        // for the same key; the event itself is logged after the lock is released.
        synchronized (hashSet) {
            if (hashSet.contains(key)) {
                return;
            }

            hashSet.add(key);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("Class", className);
        map.put("Method", methodName);

        CatUtils.logEvent("native_cashier_code_removal", map, "");
    }

    /**
     * 指定类出现即上报，同一个类只上报一次
     *
     * @param className  类名
     * @param methodName 方法名
     */
    public final static void reportClassMethod(String className, String methodName) {
        if (isRemovalDisabled()) {
            return;
        }

        HashSet hashSet = recordedKeys;

        synchronized (hashSet) {
            if (hashSet.contains(className)) {
                return;
            }

            hashSet.add(className);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("Class", className);
        map.put("Method", methodName);

        CatUtils.logEvent("native_cashier_code_removal", map, "");
    }

    /**
     * 上报流程监控；原生收银台已禁用时返回 true，否则上报该类方法并返回 false
     *
     * @param className
     * @param methodName
     * @param referenceName
     */

    public final static boolean checkFlow(String className, String methodName, String referenceName) {

        if (!isRemovalDisabled()) {

            Map<String, Object> map = new HashMap<>();
            map.put("Class", className);
            map.put("Method", methodName);
            map.put("Source", referenceName);
            CatUtils.logEvent("native_cashier_flow_monitor", map, "");

        }

        PayConfigManager instance = PayConfigManager.getInstance();

        PayHornConfigBean config = instance.getConfig();

        // A missing config counts as not disabled, so the method goes on to reportClassMethodOnce
        // and returns false.
        boolean result = config != null && config.isDisableNativeCashier();

        if (result) {
            return true;
        }

        // This report is itself skipped when tracking is off, because reportClassMethodOnce checks
        // isRemovalDisabled first.
        reportClassMethodOnce(className, methodName);


        return false;
    }


    /**
     * Tracking stays on when no config has been loaded.
     */
    public static boolean isRemovalDisabled() {

        PayConfigManager instance = PayConfigManager.getInstance();
        PayHornConfigBean config = instance.getConfig();

        // 禁止上报代码删除信息
        return config != null && config.isDisableNativeCashierTrack();
    }


}
