/*
 * Works out whether QuickJS is switched on and whether an app is enrolled in its experiment.
 * isQuickJsEnabled gates every other check. Below that gate an app counts if it is on the
 * whitelist, or if its own arena key's AB strategy value equals a fixed literal.
 * hasExperimentEnabled asks the same across all configured apps, and getExperimentTag turns one
 * app's answer into a tag.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import com.meituan.msc.common.abtest.ABTestFacade;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Map;

/**
 * 决策当前小程序应用使用JavaScriptCore或QuickJS
 */
public final class MSCEngineTypeHelper {
    public static int quickJsVersion;

    // 静态初始化：获取QuickJS版本
    static {
        // Throwable is caught so errors such as UnsatisfiedLinkError from the native call fall
        // back to a fixed value instead of failing class initialization.
        try {
            // 使用JNI方法获取版本
            quickJsVersion = CatalystInstanceImpl.jniGetQuickJSVersion();
        } catch (Throwable e) {
            // QuickJS库不可用或获取版本失败，使用默认值
            quickJsVersion = 3;
            MSCLogger.error("MSCEngineTypeHelper",
                    "Failed to get QuickJS version from JNI, using default: " + quickJsVersion, e);
        }
    }

    /**
     * QuickJS是否已经开启
     */
    public static boolean isQuickJsEnabled() {
        if (!MSCHornRollbackConfig.isQuickJsSwitchOn()) {
            return false; // QuickJS未开启
        }

        if (MSCEnvHelper.isInited()) {
            return !MSCEnvHelper.getEnvInfo().enableInnerMetaInfo();
        }
        // 默认QuickJS已开启
        return true;
    }

    /**
     * 应用是否启用了QuickJS实验，quickJS开启时才有意义(app实验/AB实验/DX实验)
     */
    public static boolean isExperimentEnabled(String appId) {
        if (!isQuickJsEnabled()) {
            return false;
        }

        // 决策认为是app实验
        if (QuickJSWhiteListConfig.getQuickJSAppIds().contains(appId)) {
            return true;
        }

        // 决策认为是AB实验或DX实验
        Map<String, String> arenaKeys = QuickJSWhiteListConfig.getArenaKeys();
        // A null or empty arena map, or no non-empty key for this app, ends in false; a key whose
        // strategy value is null also gives false, since equals is called on the literal.
        if (arenaKeys != null && !arenaKeys.isEmpty()) {
            // 从arena键中获取实验值
            String arenaKey = arenaKeys.get(appId);

            if (!TextUtils.isEmpty(arenaKey)) {
                String arenaValue = ABTestFacade.getStrategyValue(arenaKey);
                return "shiyanzu1".equals(arenaValue);
            }
        }

        return false;
    }

    /**
     * 是否有任一应用启用了QuickJS实验
     */
    public static boolean hasExperimentEnabled() {
        if (!isQuickJsEnabled()) {
            return false;
        }

        // 配置了app实验即返回
        if (!QuickJSWhiteListConfig.getQuickJSAppIds().isEmpty()) {
            return true;
        }

        // 有命中的AB实验或DX实验即返回
        Map<String, String> arenaKeys = QuickJSWhiteListConfig.getArenaKeys();
        // Here any non-empty whitelist answers true without looking at which apps it names;
        // otherwise the loop stops at the first app whose arena value matches.
        if (arenaKeys != null && !arenaKeys.isEmpty()) {
            for (String appId : arenaKeys.keySet()) {
                String arenaKey = arenaKeys.get(appId);
                if (!TextUtils.isEmpty(arenaKey)) {
                    String arenaValue = ABTestFacade.getStrategyValue(arenaKey);
                    if ("shiyanzu1".equals(arenaValue)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 返回实验标签，仅启用实验时非空
     */

    public static String getExperimentTag(String appId) {
        // Gives the empty string, never null, when the app is not enrolled.
        return isExperimentEnabled(appId) ? PackageInfoWrapper.QUICKJS_ENGINE_TYPE : "";
    }
}
