/*
 * Turns Horn configuration switches and AB test groups into feature decisions. Most checks read a
 * switch first and return false without any AB lookup when it is off. Otherwise they fetch the
 * strategy value for a fixed key through ABTestFacade and compare it to one or more shiyanzu group
 * names. Values come from the shared cache, so a decision for a key stays the same until that
 * cache is cleared. Three switches are read once in the static initializer, so changes to them
 * after the class loads are not seen.
 */
package com.meituan.msc.common.abtest;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;
import com.sankuai.meituan.abtestv2.mode.ABTestResult;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;
import com.sankuai.meituan.interfaces.MetricsReporter;
import com.sankuai.meituan.interfaces.MscReporter;

import java.util.HashMap;
import java.util.Set;

public final class ABTestFlags {
    public static final boolean hornFlagA;
    public static final boolean hornFlagB;
    public static final boolean hornFlagC;

    static {
        hornFlagA = MSCHornRollbackConfig.isHornFlagA();
        hornFlagB = MSCHornRollbackConfig.enableSplitChunkOpt();
        hornFlagC = MSCHornRollbackConfig.enableViewCommunicationOpt();
    }

    public static boolean getHornFlagA() {
        return hornFlagA;
    }

    public static boolean isLaunchPausePreload() {
        // At most one of the two can be true: both read ab_arena_msc_launch_pause_preload, and A
        // needs shiyanzu1 while B needs shiyanzu2, each behind its own switch.
        return isLaunchPausePreloadA() || isLaunchPausePreloadB();
    }

    public static boolean isCreateCodeCacheDisabledAtPredownload() {
        // No switch gates this check or isPreloadPackageFilesDisabled; the cached AB value alone
        // decides, and only shiyanzu1 matches.
        return "shiyanzu1".equals(ABTestFacade.getStrategyValue("ab_arena_msc_disable_create_code_cache_at_predownload"));
    }

    public static boolean isPreloadPackageFilesDisabled() {
        return "shiyanzu1".equals(ABTestFacade.getStrategyValue("ab_arena_msc_disable_preload_package_files"));
    }

    public static boolean isRollbackFlagM() {
        return MSCHornRollbackConfig.isRollbackFlagM();
    }

    public static boolean isRollbackFlagO() {
        return MSCHornRollbackConfig.isRollbackFlagO();
    }

    public static boolean isRollbackFlagP() {
        return MSCHornRollbackConfig.isRollbackFlagP();
    }

    public static boolean isRollbackFlagN() {
        return MSCHornRollbackConfig.isRollbackFlagN();
    }

    public static boolean isPreloadAbTestEnabled() {
        // The force switch wins over both the AB switch and the group. Otherwise any value
        // starting with shiyanzu counts, so shiyanzu4 passes here while isPackageCacheShiyanzu
        // rejects it.
        if (MSCHornPreloadConfig.forceEnablePackageCache()) {
            return true;
        }
        if (!MSCHornPreloadConfig.enablePackageCacheABTest()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_package_cache_native_v2");
        return strategyValue != null && strategyValue.startsWith("shiyanzu");
    }

    public static boolean isPackageCacheMatch(String group) {
        if (!MSCHornPreloadConfig.enablePackageCacheABTest()) {
            return false;
        }
        // Exact match against the caller's group; TextUtils.equals treats two nulls as equal, so a
        // null group matches when the key has no value.
        return TextUtils.equals(group, ABTestFacade.getStrategyValue("ab_arena_msc_package_cache_native_v2"));
    }

    public static boolean isPackageCacheShiyanzu() {
        if (MSCHornPreloadConfig.forceEnablePackageCache()) {
            return true;
        }
        if (!MSCHornPreloadConfig.enablePackageCacheABTest()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_package_cache_native_v2");
        // Only groups 1 to 3 count here; groups 4 and 5 are accepted only by
        // isPreloadPackageEnabled.
        if (!TextUtils.equals("shiyanzu1", strategyValue) && !TextUtils.equals("shiyanzu2", strategyValue) && !TextUtils.equals("shiyanzu3", strategyValue)) {
            return false;
        }
        return true;
    }

    public static boolean isPreloadPackageEnabled(String appId) {
        if (MSCHornPreloadConfig.forceEnablePackageCache()) {
            return true;
        }
        // Besides the global AB switch this needs the per-app switch for appId, so one app can be
        // kept out while the experiment runs.
        if (!MSCHornPreloadConfig.enablePackageCacheABTest() || !MSCHornPreloadConfig.enablePackageCacheForApp(appId)) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_package_cache_native_v2");
        // Group 1 is shared with isPackageCacheShiyanzu; 4 and 5 apply only here.
        if (!TextUtils.equals("shiyanzu1", strategyValue) && !TextUtils.equals("shiyanzu4", strategyValue) && !TextUtils.equals("shiyanzu5", strategyValue)) {
            return false;
        }
        return true;
    }

    public static boolean isSplitChunkOptEnabled() {
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_split_chunk_opt");
        // The AB value is fetched before hornFlagB is tested, so the key is looked up and cached
        // even when the flag is false. isViewCommunicationOptEnabled below uses the same order
        // with hornFlagC.
        return hornFlagB && !TextUtils.isEmpty(strategyValue) && ("shiyanzu1".equals(strategyValue) || "shiyanzu2".equals(strategyValue));
    }

    public static boolean isViewCommunicationOptEnabled() {
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_view_communication_opt");
        return hornFlagC && !TextUtils.isEmpty(strategyValue) && ("shiyanzu1".equals(strategyValue) || "shiyanzu2".equals(strategyValue));
    }

    public static boolean isWebViewSnapshotEnabled(MscAppInfo info, String pagePath) {
        // A null info gives an empty appId, which is used both in the log messages and in the AB
        // key built below.
        String appId = info != null ? info.getAppId() : "";
        if (!MSCHornRollbackConfig.enableWebViewSnapshot()) {
            MSCLogger.info("MSCABTestHelper", "isWebViewSnapshotEnabled: horn switch off, appId=", appId);
            return false;
        }
        if (pagePath == null || TextUtils.isEmpty(pagePath)) {
            MSCLogger.info("MSCABTestHelper", "isWebViewSnapshotEnabled: pagePath is null or empty, appId=", appId);
            return false;
        }

        // Capture mode for the app returns true without building a key or reading any AB value.
        if (MSCHornRollbackConfig.isSnapshotCaptureModeApp(appId)) {
            MSCLogger.info("MSCABTestHelper", "isWebViewSnapshotEnabled: HIT by capture mode + horn appList, appId=", appId, ", pagePath=", pagePath);
            return true;
        }

        // 去掉 query 参数，并将路径分隔符替换为下划线作为 AB key
        int index = pagePath.contains("?") ? pagePath.indexOf("?") : pagePath.length();
        String key = "ab_arena_msc_webviewSnapshot_" + appId + (pagePath.substring(0, index) + "").replace("/", "_");
        ABTestResult strategy = ABTestFacade.getStrategy(key);
        if (strategy == null) {
            MSCLogger.debug();
            return false;
        }
        String value = strategy.strategyKey;
        // contains rather than startsWith or equals, so any value with shiyanzu anywhere in it
        // enables the snapshot.
        if (value != null && value.contains("shiyanzu")) {
            MSCLogger.debug();
            return true;
        }
        MSCLogger.debug();
        return false;
    }

    /**
     * Reads the per-item key prefix_appId and the global key prefix_all; true if either value equals
     * any listed group. Example: appId "x" with prefix "p" reads p_x and p_all. No groups gives
     * false.
     */
    public static boolean matchesAbTest(String appId, String prefix, String... groups) {
        String strategyValue = ABTestFacade.getStrategyValue(prefix + "_" + appId);
        String globalValue = ABTestFacade.getStrategyValue(prefix + "_all");
        for (String group : groups) {
            // Per-app and global values are checked against each group in turn. Either match is
            // enough, so a matching global value gives true even when the per-app value differs.
            if (TextUtils.equals(strategyValue, group) || TextUtils.equals(globalValue, group)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLaunchPausePreloadA() {
        if (!MSCHornPreloadConfig.enableLaunchPausePreloadA()) {
            return false;
        }
        return TextUtils.equals(ABTestFacade.getStrategyValue("ab_arena_msc_launch_pause_preload"), "shiyanzu1");
    }

    public static boolean isLaunchPausePreloadB() {
        if (!MSCHornPreloadConfig.enableLaunchPausePreloadB()) {
            return false;
        }
        return TextUtils.equals(ABTestFacade.getStrategyValue("ab_arena_msc_launch_pause_preload"), "shiyanzu2");
    }

    public static boolean isJsThreadPriorityAdjust() {
        // This and isJsThreadPriorityAdjustAlt share one switch and one key; group 1 selects this
        // one and group 2 the other, so they are never both true.
        if (!MSCHornRollbackConfig.isALLJsThreadPriorityAdjustEnabled()) {
            return false;
        }
        return TextUtils.equals("shiyanzu1", ABTestFacade.getStrategyValue("ab_arena_msc_all_js_thread_priority_adjust"));
    }

    public static boolean isJsThreadPriorityAdjustAlt() {
        if (!MSCHornRollbackConfig.isALLJsThreadPriorityAdjustEnabled()) {
            return false;
        }
        return TextUtils.equals("shiyanzu2", ABTestFacade.getStrategyValue("ab_arena_msc_all_js_thread_priority_adjust"));
    }

    public static boolean isBizPreloadNotUseBaseRuntime(String appId) {
        // appId only selects the Horn switch; the AB key is the same for all callers.
        if (!MSCHornRollbackConfig.isBizPreloadNotUseBaseRuntimeEnabled(appId)) {
            return false;
        }
        return TextUtils.equals("shiyanzu1", ABTestFacade.getStrategyValue("ab_arena_msc_biz_preload_not_use_base_runtime"));
    }

    public static boolean isControlCodeCacheCreate() {
        if (!MSCHornRollbackConfig.enableControlCodeCacheCreate()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_enable_control_code_cache_create");
        return "shiyanzu1".equals(strategyValue) || "shiyanzu2".equals(strategyValue);
    }

    public static boolean isPrecreateWebviewInject() {
        if (!MSCHornPreloadConfig.enablePrecreateWebViewAndInject()) {
            return false;
        }
        return TextUtils.equals("shiyanzu1", ABTestFacade.getStrategyValue("ab_arena_msc_precreate_webview_and_inject"));
    }

    public static boolean isPreCreateJsEngine(String appId) {
        if (!MSCHornRollbackConfig.isPreCreateJSEngineEnabled()) {
            return false;
        }
        // With appId "a1" this reads ab_arena_msc_pre_create_js_engine_a1 and
        // ab_arena_msc_pre_create_js_engine_all; shiyanzu1 or shiyanzu2 in either gives true.
        return matchesAbTest(appId, "ab_arena_msc_pre_create_js_engine", "shiyanzu1", "shiyanzu2");
    }

    public static boolean isDataPrefetchLocationOptimize() {
        if (!MSCHornRollbackConfig.enableDataPrefetchLocationOptimize()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_data_prefetch_location_optimize");
        return TextUtils.equals("shiyanzu1", strategyValue) || TextUtils.equals("shiyanzu2", strategyValue);
    }

    public static boolean isRenderCacheStartPage(String appId) {
        // An empty appId returns false before any list or AB lookup.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        Set<String> blackList = MSCHornRollbackConfig.getRenderCacheStartPageOptBlackList();
        // Order decides precedence: the blacklist is checked before the whitelist, so an app on
        // both is disabled, and "__ALL__" in the blacklist disables every app. A whitelist hit
        // returns true without consulting the AB test.
        if (!blackList.isEmpty()) {
            if (blackList.contains(appId) || blackList.contains("__ALL__")) {
                return false;
            }
        }
        Set<String> whiteList = MSCHornRollbackConfig.getRenderCacheStartPageOptWhiteList();
        if (!whiteList.isEmpty()) {
            if (whiteList.contains(appId) || whiteList.contains("__ALL__")) {
                return true;
            }
        }
        ABTestResult strategy = ABTestFacade.getStrategy("ab_arena_msc_render_cache_start_page_opt");
        if (strategy != null) {
            String value = strategy.strategyKey;
            // Beyond a shiyanzu group, the app must appear in the strategy's appList extra; a
            // missing extra or value leads to false.
            if (value != null && value.startsWith("shiyanzu")) {
                HashMap<String, ABTestStrategyExtraBean> extras = strategy.extraParams;
                if (extras != null) {
                    ABTestStrategyExtraBean bean = extras.get("appList");
                    if (bean != null) {
                        Object paramValue = bean.paramValue;
                        if (paramValue != null) {
                            String appList = paramValue.toString();
                            // This is a substring test on the extra's text, so appId "ab" is found
                            // in a list reading "abc,def".
                            if (!TextUtils.isEmpty(appList) && appList.contains(appId)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isFlagEnabledForKey(String key) {
        if (!MSCHornRollbackConfig.enableKeyABTest() || TextUtils.isEmpty(key)) {
            return false;
        }
        return TextUtils.equals(ABTestFacade.getStrategyValue(key), "shiyanzu1");
    }

    public static boolean isStartPageAdvanceWhenPreload(String appId) {
        // The switch here is per app; the AB part reads both the appId key and the _all key
        // through matchesAbTest.
        if (!MSCHornPreloadConfig.enableStartPageAdvanceWhenBasePreload(appId)) {
            return false;
        }
        return matchesAbTest(appId, "ab_arena_msc_enable_start_page_advance_when_base_preload", "shiyanzu1", "shiyanzu2");
    }

    public static boolean isLaunchTaskInCurThread() {
        if (!MSCHornRollbackConfig.enableLaunchTaskInCurThreadOptimize()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_launch_task_in_cur_thread_optimize");
        return TextUtils.equals("shiyanzu1", strategyValue) || TextUtils.equals("shiyanzu2", strategyValue);
    }

    public static boolean isInjectPkgSubThreadA() {
        if (!MSCHornRollbackConfig.enableSwitchInjectPkgToSubThread()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_enable_switch_inject_pkg_to_sub_thread");
        // Variants A and B split one key: groups 1 and 2 select A, groups 3 and 4 select B, so
        // they are never both true.
        return TextUtils.equals(strategyValue, "shiyanzu1") || TextUtils.equals(strategyValue, "shiyanzu2");
    }

    public static boolean isInjectPkgSubThreadB() {
        if (!MSCHornRollbackConfig.enableSwitchInjectPkgToSubThread()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_enable_switch_inject_pkg_to_sub_thread");
        return TextUtils.equals(strategyValue, "shiyanzu3") || TextUtils.equals(strategyValue, "shiyanzu4");
    }

    public static boolean isPhasedWarmUp() {
        if (!MSCHornRollbackConfig.enablePhasedWarmUp()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_container_phased_warm_up_android");
        // Only groups 2 and 3 count, and shiyanzu1 gives false; isBusinessPreloadMigration uses
        // the same pair.
        return TextUtils.equals("shiyanzu2", strategyValue) || TextUtils.equals("shiyanzu3", strategyValue);
    }

    public static boolean isBusinessPreloadMigration() {
        if (!MSCHornRollbackConfig.enableBusinessPreloadMigration()) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_business_preload_migration_android");
        return TextUtils.equals("shiyanzu2", strategyValue) || TextUtils.equals("shiyanzu3", strategyValue);
    }

    public static double getCollectApiSampleRate() {
        ABTestResult strategy;
        HashMap<String, ABTestStrategyExtraBean> extras;
        boolean collectEnabled = MSCHornRollbackConfig.getConfig().enableCollectAPIData;
        double d = 0.0d;
        // Returns 0.0 unless the switch is on, the group is exactly shiyanzu1 and extras exist.
        // The assignments inside the condition run only as far as the && chain gets.
        if (collectEnabled && (strategy = ABTestFacade.getStrategy("ab_arena_msc_collect_api_data")) != null && "shiyanzu1".equals(strategy.strategyKey) && (extras = strategy.extraParams) != null) {
            ABTestStrategyExtraBean bean = extras.get("sample");
            // Only a sample extra with paramType 4 is read, and its text is parsed, so "0.25"
            // gives 0.25. Text that is not a number makes parseDouble throw NumberFormatException,
            // which nothing here catches.
            if (bean != null && bean.paramType == 4) {
                Object paramValue = bean.paramValue;
                if (paramValue != null) {
                    d = Double.parseDouble(paramValue.toString());
                }
            }
        }
        return d;
    }

    public static boolean isAppSharedCountLimit() {
        boolean limitEnabled = MSCHornRollbackConfig.getConfig().enableAppSharedCountLimitNew;
        boolean inGroup = false;
        if (!limitEnabled) {
            return false;
        }
        String strategyValue = ABTestFacade.getStrategyValue("ab_arena_msc_enable_app_shared_count_limit");
        if (strategyValue == null) {
            return false;
        }
        if (TextUtils.equals(strategyValue, "shiyanzu1")) {
            inGroup = true;
        }
        return inGroup;
    }

    public static String getLocalAppStackPriority() {
        if (!MSCHornRollbackConfig.isLocalAppStackPriorityNewEnabled()) {
            // Returns null when the switch is off; otherwise it returns the raw group name, which
            // can itself be null.
            return null;
        }
        return ABTestFacade.getStrategyValue("ab_arena_msc_local_app_stack_priority");
    }

    public static void touchInterfaces() {
        MetricsReporter metricsReporter = MscReporter.proxy;
    }
}
