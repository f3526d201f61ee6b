/*
 * Holds the network tunnel configuration, which arrives from Horn as JSON strings that Gson parses
 * into the nested config types, and exposes it through static getters. initConfigs parses the
 * cached Horn strings into switchConfig and commonConfig and registers listeners for updates. It
 * then writes selected flags to CIP storage, so the next launch can answer some questions before
 * any config is parsed. Some getters read commonConfig on every call and fall back to hard-coded
 * defaults. Others compute a value once from commonConfig, the device level or stored values,
 * cache it in a static field, and return that cache afterwards, some of them behind double-checked
 * locks.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alipay.sdk.m.b.AppHelper;
import com.dianping.networklog.Logan;
import com.sankuai.common.utils.ProcessUtils;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.httpdns.DeferredCall;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;
import com.sankuai.meituan.retrofit2.ext.CompressionConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class NetTunnelConfig {

    /**
     * Parsed by updateSwitchConfig from the "network_tunnel_switch_config" string. It stays null
     * until a non-empty string parses, and a parse that throws keeps the previous value.
     */
    public volatile static TunnelWhiteListConfig switchConfig;

    /**
     * Root of the common config, which updateCommonConfig replaces as a whole object. Getters that
     * copy it into a local first see one consistent object even if a concurrent update swaps it
     * between their field reads.
     */
    public volatile static NetTunnelConfig.TunnelConfig commonConfig = null;

    /**
     * Filled once by isNetControlEnabled, and null means not yet computed. Nothing in this class
     * resets it, so the first answer holds for the rest of the process even if commonConfig
     * changes afterwards.
     */
    public volatile static AtomicBoolean netControlEnable = null;

    /**
     * Cached result of getShortLinkControl: either commonConfig.shortLinkConfig or an empty
     * DeviceConfig.
     */
    public volatile static NetTunnelConfig.DeviceConfig<ConcurrencyConfig> shortLinkControl = null;
    /**
     * Device-level entry that getConcurrencyConfig picks out of shortLinkControl, or a default
     * ConcurrencyConfig when no entry matches.
     */
    public volatile static ConcurrencyConfig concurrencyConfig = null;
    /**
     * Same null-means-unset pattern as netControlEnable, filled by isShortLinkEnabled while
     * holding shortLinkLock.
     */
    public volatile static AtomicBoolean shortLinkEnable = null;

    /**
     * Filled on the first call to getStrategyLvcConfig and then returned unchanged.
     */
    public volatile static StrategyLvcConfig strategyLvcConfig = null;

    /**
     * Filled on the first call to getStrategyLvcDeviceConfig with the entry for the current device
     * level.
     */
    public volatile static StrategyLvcDeviceConfig strategyLvcDeviceConfig = null;

    /**
     * Page variant of strategyLvcConfig, read from page_strategy_lvc_config.
     */
    public volatile static StrategyLvcConfig pageStrategyLvcConfig = null;

    /**
     * Page variant of strategyLvcDeviceConfig, filled by getPageStrategyLvcDeviceConfig.
     */
    public volatile static StrategyLvcDeviceConfig pageStrategyLvcDeviceConfig = null;

    /**
     * Cached by getBabelControl from commonConfig.reportConfControlConfig, or an empty
     * DeviceConfig.
     */
    public volatile static DeviceConfig<BabelControlConfig> babelControl = null;

    /**
     * Device-level entry of babelControl chosen by getBabelConfig.
     */
    public volatile static BabelControlConfig babelConfig = null;

    /**
     * Serialises only the first computation of netControlEnable. Later reads skip the lock.
     */
    public final static Object netControlLock = new Object();

    public final static Object shortLinkLock = new Object();

    /**
     * Null until isSilentCloseReport first reads storage. compareAndSet then keeps whichever value
     * was written first.
     */
    public static AtomicReference<Boolean> silentCloseReport = new AtomicReference<>(null);

    /**
     * Plain fields without volatile. Each is filled the first time its getter reads storage or
     * config. Without an Application, getTunnelAliveTime and getAutoReleaseConfig return defaults
     * and leave the field null.
     */
    public static Long tunnelAliveTime = null;

    /**
     * Read from the stored JSON under "net_control_auto_release_key", not from commonConfig.
     */
    public static AutoReleaseConfig autoReleaseConfig = null;

    /**
     * Result of getCoreTunnelCount: a stored count above zero wins over the configured one, with 1
     * as the floor default.
     */
    public static Integer coreTunnelCount = null;

    public static Integer longLinkQueueMaxTime = null;

    /**
     * One array per comma-separated entry of the stored "core_whitelist" string, each split on
     * "*".
     */
    public static List<String[]> coreWhitelist = null;

    /**
     * Cached copy of the stored "core_usequic" flag.
     */
    public static Boolean coreUseQuic = null;

    /**
     * Cached from the device-level ConcurrencyConfig by isThermalStrategyEnabled.
     */
    public static Boolean thermalStrategyEnable = null;

    /**
     * Cached from net_controller_config.thermal_config.enable by isThermalEnabled.
     */
    public static Boolean thermalEnable = null;

    /**
     * Parsed from the stored "net_temp_toggle_value_map" string. isTempToggleEnabled uses it when
     * the given config has no temp_config.
     */
    public static JsonObject tempToggleConfig = null;

    /**
     * Guards the first computation in getBabelControl.
     */
    public static final Object babelControlLock = new Object();

    /**
     * Guards the first computation in getShortLinkControl.
     */
    public static final Object shortLinkControlLock = new Object();

    /**
     * A master switch plus per-level configs keyed by the strings that getDeviceLevel returns:
     * "high", "middle", "low" or "default". When the current level has no entry, the getters fall
     * back to a freshly built default of T.
     */
    public static final class DeviceConfig<T> {

        @SerializedName("enable")
        public boolean enabled = false;

        @SerializedName("device_config_map")
        public Map<String, T> deviceConfigMap = new HashMap<>();
    }

    /**
     * Gson builds this through the implicit no-arg constructor, so the field initializers below
     * apply whenever the JSON omits a key. A key present with an explicit value, including null,
     * overwrites them. Several static getters repeat these defaults for when no config has been
     * parsed at all, so a changed default must be changed in both places.
     */
    public static final class TunnelConfig {

        /**
         * Free-form toggles looked up by tag in isTempToggleEnabled. persistConfigFlags stores
         * them as a string so that later launches can read them before Horn answers.
         */
        @SerializedName("temp_config")
        public JsonObject tempConfig;

        /**
         * Nested controller section, reached through getNetControllerConfig. It is null when the
         * JSON omits it.
         */
        @SerializedName("net_controller_config")
        public NetControllerConfig netControllerConfig;

        /**
         * Source for getBabelControl. When absent, an empty DeviceConfig with enabled false is
         * used.
         */
        @SerializedName("report_conf_control_config")
        public DeviceConfig<BabelControlConfig> reportConfControlConfig;

        /**
         * Source for getShortLinkControl and for the stored short link flag that
         * isShortLinkEnabled falls back to.
         */
        @SerializedName("short_link_config")
        public DeviceConfig<ConcurrencyConfig> shortLinkConfig;

        @SerializedName("request_counter_config")
        public RequestCounterConfig requestCounterConfig;

        @SerializedName("trace_id_host_list")
        public List<String> traceIdHostList;

        @SerializedName("trace_id_switch")
        public boolean traceIdSwitch = true;

        @SerializedName("use_risk_component")
        public boolean useRiskComponent = true;

        @SerializedName("use_risk_at_injector")
        public boolean useRiskAtInjector = true;

        @SerializedName("enable_msi_pure_shark")
        public boolean enableMsiPureShark = false;

        @SerializedName("enable_response_handler")
        public boolean enableResponseHandler = false;

        /**
         * Exposed only through getOk3TimeoutType and the other ok3 getters, whose fallbacks 1, 60,
         * 30 and 60 match these initializers.
         */
        @SerializedName("ok3_timeout_type")
        public int ok3TimeoutType = 1;

        @SerializedName("ok3_rw_timeout")
        public int ok3RwTimeout = 60;

        @SerializedName("ok3_conn_timeout")
        public int ok3ConnTimeout = 30;

        @SerializedName("ok3_total_timeout")
        public int ok3TotalTimeout = 60;

        @SerializedName("ok3_phoenix_keys")
        public List<String> ok3PhoenixKeys = Collections.emptyList();

        @SerializedName("enable_account_standard")
        public boolean enableAccountStandard = false;

        @SerializedName("disable_clear_running_list_when_enter_page")
        public boolean disableClearRunningListWhenEnterPage;

        @SerializedName("enable_ab_imm_get")
        public boolean enableAbImmGet = true;

        @SerializedName("ab_imm_get_delay_ms")
        public long abImmGetDelayMs = 0L;

        @SerializedName("enable_request_first_label_long_link")
        public boolean enableRequestFirstLabelLongLink = false;

        @SerializedName("long_link_veryhigh_judge_opt")
        public boolean longLinkVeryHighJudgeOpt;

        @SerializedName("enable_report_control_with_request")
        public boolean enableReportControlWithRequest = false;

        @SerializedName("enable_page_str_ignore_launch")
        public boolean enablePageStrIgnoreLaunch = false;

        @SerializedName("long_link_color_enable")
        public boolean longLinkColorEnable;

        @SerializedName("long_link_color_enable_black_list")
        public List<String> longLinkColorEnableBlackList;

        /**
         * Only the starting value for getLongLinkQueueMaxTime. A stored value under
         * "net_control_longlink_queue_max_time_key" overrides it.
         */
        @SerializedName("max_long_link_queue_time")
        public int maxLongLinkQueueTime = 0;

        @SerializedName("low_priority_identify_enable")
        public boolean lowPriorityIdentifyEnable;

        /**
         * Has no initializer, so a parsed config that lacks this key yields null from
         * getLowPriorityExcludeList, not an empty list.
         */
        @SerializedName("low_priority_exclude_list")
        public List<String> lowPriorityExcludeList;

        @SerializedName("low_priority_white_list")
        public List<String> lowPriorityWhiteList;

        @SerializedName("set_concurrent_async")
        public boolean setConcurrentAsync = false;

        @SerializedName("enable_color_report_control_status")
        public boolean enableColorReportControlStatus = false;

        @SerializedName("enable_business_color_interval")
        public boolean enableBusinessColorInterval;

        @SerializedName("enable_core_api_thread_priority")
        public boolean enableCoreApiThreadPriority = false;

        /**
         * getCoreApiThreadPriority uses the same Integer.MAX_VALUE fallback. A separate flag,
         * enableCoreApiThreadPriority, is exposed next to it.
         */
        @SerializedName("core_api_thread_priority")
        public int coreApiThreadPriority = Integer.MAX_VALUE;

        @SerializedName("enable_tab_route")
        public boolean enableTabRoute;

        @SerializedName("auto_recycle_very_high_request_interval")
        public int autoRecycleVeryHighRequestInterval = 0;

        @SerializedName("report_control_time_sample_rate")
        public int reportControlTimeSampleRate = 0;

        /**
         * Pushed into CompressionConfig.setBrEnabled on each successful updateCommonConfig, and
         * also read directly by isBrEnabled.
         */
        @SerializedName("enable_br")
        public boolean enableBr = false;

        @SerializedName("enable_br_new_source")
        public boolean enableBrNewSource = false;

        /**
         * Copied into a new HashSet for CompressionConfig on each updateCommonConfig. An absent or
         * empty list sends an empty set.
         */
        @SerializedName("br_white_list")
        public List<String> brWhiteList;

        @SerializedName("enable_retrofit_error_report")
        public boolean enableRetrofitErrorReport = false;

        @SerializedName("enable_br_business")
        public boolean enableBrBusiness = false;

        @SerializedName("enable_error_guide_type")
        public boolean enableErrorGuideType = false;

        @SerializedName("diagnostics_error_code_list")
        public List<Integer> diagnosticsErrorCodeList;

        @SerializedName("br_exception_max_count")
        public int brExceptionMaxCount = 5;

        /**
         * Sent to CompressionConfig once in initConfigs and returned by isCompressionEnabled.
         */
        @SerializedName("enable_network_capability_exposure")
        public boolean enableNetworkCapabilityExposure = false;

        /**
         * Persisted by persistConfigFlags. isSharkNetLimiterEnabled reads the stored copy while
         * commonConfig is null.
         */
        @SerializedName("enable_shark_netlimiter")
        public boolean enableSharkNetlimiter = false;

        /**
         * Persisted and read back the same way as enableSharkNetlimiter, under its own storage
         * key.
         */
        @SerializedName("enable_okhttp_netlimiter")
        public boolean enableOkhttpNetlimiter = false;

        @SerializedName("br_business_white_list_v2")
        public List<String> brBusinessWhiteListV2;

        @SerializedName("enable_sse_throwable")
        public boolean enableSseThrowable = false;

        /**
         * updateCommonConfig writes this to storage and isSilentCloseReport reads it from there.
         * Because isSilentCloseReport caches its first read, a new value takes effect from the
         * next process start.
         */
        @SerializedName("enable_shark_silent_close_report")
        public boolean enableSharkSilentCloseReport = false;

        /**
         * getRequestRecordEvictTime returns the same 65000 when no config is parsed.
         */
        @SerializedName("request_record_evict_time")
        public int requestRecordEvictTime = 65000;

        @SerializedName("fix_httpdns_memory_leak")
        public boolean fixHttpdnsMemoryLeak = false;

        @SerializedName("enable_page_control_report")
        public boolean enablePageControlReport = false;
    }

    /**
     * Reached through getRequestCounterConfig. When the whole section is missing, the getters
     * answer false, 200 or 0.
     */
    public static final class RequestCounterConfig {

        @SerializedName("enable")
        public boolean enabled = false;

        @SerializedName("peak_enable")
        public boolean peakEnable = false;

        @SerializedName("fix_okhttp2_bug")
        public boolean fixOkhttp2Bug = false;

        @SerializedName("peak_exclude_horn")
        public boolean peakExcludeHorn = false;

        @SerializedName("max_record_count")
        public long maxRecordCount = 200;

        /**
         * Has no initializer, so a present section without this key gives 0. getFfpMaxRecordCount
         * answers 200 only when the section itself is missing.
         */
        @SerializedName("ffp_max_record_count")
        public long ffpMaxRecordCount;

        @SerializedName("ffp_peak_duration_mils")
        public long ffpPeakDurationMils;

        @SerializedName("img_host_list")
        public List<String> imgHostList;

        @SerializedName("report_host_list")
        public List<String> reportHostList;

        @SerializedName("file_host_list")
        public List<String> fileHostList;

        @SerializedName("conf_host_list")
        public List<String> confHostList;

        @SerializedName("ffp_traffic_report_enable")
        public boolean ffpTrafficReportEnable = false;

        /**
         * isCategoryMapEnabled is true only when this map is present and non-empty.
         */
        @SerializedName("ext_category")
        public HashMap<String, String> extCategory;
    }

    /**
     * Controller section. The static getters reach it through getNetControllerConfig and treat its
     * absence as disabled or empty.
     */
    public static final class NetControllerConfig {
        @SerializedName("net_controller_enable")
        public boolean netControllerEnable;

        @SerializedName("very_high_priority_white_list")
        public List<String> veryHighPriorityWhiteList;

        /**
         * getCoreTunnelCount uses this only when it is above zero. Otherwise the count stays at 1
         * unless a stored count overrides it.
         */
        @SerializedName("very_high_tunnel_count")
        public int veryHighTunnelCount;

        @SerializedName("common_control_config")
        public CommonControlConfig commonControlConfig;

        /**
         * Keyed by the scheme, "://", host and path of a URL. Each value is an ordered list of
         * rule maps, each holding a "key" list of "param:prefix" conditions and a "value" list, as
         * matchQueryRule reads them.
         */
        @SerializedName("other_page_very_high_priority_white_list")
        public Map<String, List<Map<String, List<String>>>> otherPageVeryHighPriorityWhiteList;

        @SerializedName("high_priority_white_list")
        public List<String> highPriorityWhiteList;

        @SerializedName("other_page_high_priority_white_list")
        public Map<String, List<Map<String, List<String>>>> otherPageHighPriorityWhiteList;

        @SerializedName("strategy_lvc_config")
        public StrategyLvcConfig strategyLvcConfig;

        @SerializedName("page_strategy_lvc_config")
        public StrategyLvcConfig pageStrategyLvcConfig;

        @SerializedName("lvc_home_page_list")
        public List<String> lvcHomePageList;

        @SerializedName("thermal_config")
        public ThermalConfig thermalConfig;

        /**
         * Chooses the very-high or high map by the flag, looks up the URL key and lets
         * matchQueryRule test the query. A null map, null uri, missing key, no match or any
         * exception all give an empty list, so the result is never null. A null host or path
         * becomes the text "null" inside the key through string concatenation.
         */
        public final List<String> matchWhiteList(Uri uri, boolean veryHigh) {
            try {
                Map<String, List<Map<String, List<String>>>> useMap = veryHigh ? otherPageVeryHighPriorityWhiteList : otherPageHighPriorityWhiteList;
                if (useMap == null || uri == null) {
                    return Collections.emptyList();
                }
                // whitelist entries are keyed by scheme://host/path without the query
                String key = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                List<Map<String, List<String>>> urlWhiteInfo = useMap.get(key);
                if (urlWhiteInfo == null) {
                    return Collections.emptyList();
                }
                // matchQueryRule returns null when no entry matches and none is keyless, or when
                // it catches an exception. That null is turned into an empty list here.
                List<String> result = matchQueryRule(uri, urlWhiteInfo);
                return result == null ? Collections.emptyList() : result;
            } catch (Throwable e) {
                return Collections.emptyList();
            }
        }
    }

    /**
     * isCommonControlEnabled reads only enabled here. The other fields are handed out as parsed.
     */
    public static final class CommonControlConfig {

        @SerializedName("enable")
        public boolean enabled;

        @SerializedName("def_long_link_config")
        public ConcurrencyPriorityURLManager.ControlConfig defLongLinkConfig;

        @SerializedName("use_business_limit")
        public boolean useBusinessLimit;

        @SerializedName("limit_config")
        public LimitConfig limitConfig;
    }

    /**
     * Both durations default to Long.MAX_VALUE when the JSON omits them. The three counts default
     * to 0.
     */
    public static final class LimitConfig {

        @SerializedName("weakLimitCount")
        public int weakLimitCount;

        @SerializedName("normalLimitCount")
        public int normalLimitCount;

        @SerializedName("goodLimitCount")
        public int goodLimitCount;

        @SerializedName("goodConnDuration")
        public long goodConnDuration = Long.MAX_VALUE;

        @SerializedName("weakConnDuration")
        public long weakConnDuration = Long.MAX_VALUE;

    }

    /**
     * Keys of thermalLimitCounts are the names returned by getThermalLevelName, so only levels 2
     * and 3 can be looked up.
     */
    public static final class ThermalConfig {
        @SerializedName("enable")
        public boolean enabled = false;

        @SerializedName("thermal_limit_counts")
        public Map<String, Integer> thermalLimitCounts;
    }

    /**
     * getAutoReleaseConfig parses this from storage, not from commonConfig. The initializers apply
     * when that string is absent or unparsable, and for any key the stored JSON leaves out.
     */
    public static final class AutoReleaseConfig {
        @SerializedName("max_request_concurrent_cnt")
        public int maxRequestConcurrentCnt = 40;

        @SerializedName("auto_release_concurrent_interval")
        public int autoReleaseConcurrentInterval = 500;

        @SerializedName("auto_release_concurrent_ratio")
        public float autoReleaseConcurrentRatio = (float) 1.5;

        @SerializedName("concurrent_count_change_limit")
        public int concurrentCountChangeLimit = 20;

        @SerializedName("concurrent_update_delay_mils")
        public int concurrentUpdateDelayMils = 0;

        @SerializedName("concurrent_timeout")
        public int concurrentTimeout = 3000;
    }

    /**
     * One instance per device level inside the short link DeviceConfig, chosen by
     * getConcurrencyConfig. When the current level has no entry, every field keeps the initializer
     * or default below.
     */
    public static final class ConcurrencyConfig {

        @SerializedName("is_cronet_timeout_enable")
        public boolean cronetTimeoutEnable = false; //cronet超时开关
        @SerializedName("concurrent_count_at_weak_net")
        public Map<String, Integer> concurrentCountAtWeakNet; //弱网并发请求数
        @SerializedName("concurrent_count_at_non_weak_net")
        public Map<String, Integer> concurrentCountAtNonWeakNet; //非弱网并发请求数
        @SerializedName("concurrent_count_at_conservation_scene")
        public Map<String, Integer> concurrentCountAtConservationScene; //生存模式并发请求数
        @SerializedName("is_thermal_strategy_enable")
        public boolean thermalStrategyEnable;
        @SerializedName("concurrent_count_at_thermal_scene")
        public Map<String, Map<String, Integer>> concurrentCountAtThermalScene;
        @SerializedName("good_net_tcp_rtt")
        public int goodNetTcpRtt; //好网tcprtt值（评判网速标准）
        @SerializedName("bad_net_tcp_rtt")
        public int badNetTcpRtt; //差网tcprtt值（评判网速标准）
        @SerializedName("dd_concurrent_count_map")
        public Map<String, Integer> ddConcurrentCountMap;
        @SerializedName("limit_color_list")
        public Map<String, List<String>> limitColorList; //限制color列表
        @SerializedName("bundle_white_list")
        public List<String> bundleWhiteList;
        @SerializedName("queue_type_map")
        public Map<String, String> queueTypeMap;
        @SerializedName("queue_type_feature_map")
        public Map<String, Integer> queueTypeFeatureMap;
        @SerializedName("weak_net_status_type")
        public int weakNetStatusType = 1;

        /**
         * Starts as a default instance, so it is non-null unless the JSON sets it to null
         * explicitly.
         */
        @SerializedName("auto_release_concurrent_config")
        public AutoReleaseConfig autoReleaseConcurrentConfig = new AutoReleaseConfig();
    }

    /**
     * Used for both strategy_lvc_config and page_strategy_lvc_config. Each of the two has its own
     * cached getters, and both lock on StrategyLvcConfig.class.
     */
    public static final class StrategyLvcConfig {
        @SerializedName("strategy_lvc_enable")
        public boolean strategyLvcEnable;
        @SerializedName("strategy_lvc_device_config")
        public Map<String, StrategyLvcDeviceConfig> strategyLvcDeviceConfig;

    }

    /**
     * Per-level entry picked by getDeviceLevel. Without a matching entry, the initializers apply:
     * append_tunnel_count 1, durations Long.MAX_VALUE, strategyTimeout 6 and page request timeout
     * 500.
     */
    public static final class StrategyLvcDeviceConfig {
        @SerializedName("weakLimitCount")
        public int weakLimitCount;

        @SerializedName("normalLimitCount")
        public int normalLimitCount;

        @SerializedName("goodLimitCount")
        public int goodLimitCount;

        @SerializedName("append_tunnel_count")
        public int appendTunnelCount = 1;

        @SerializedName("goodConnDuration")
        public long goodConnDuration = Long.MAX_VALUE;

        @SerializedName("weakConnDuration")
        public long weakConnDuration = Long.MAX_VALUE;

        @SerializedName("strategyTimeout")
        public int strategyTimeout = 6;

        @SerializedName("page_strategy_request_timeout")
        public long pageStrategyRequestTimeout = 500L;

        /** Seconds after start-up until the controller re-checks the network status. */
        @SerializedName("durationCheckNetStatus")
        public int durationCheckNetStatus;
    }

    /**
     * The interval lists default to three zeros, so getLongAt answers 0 for indices 0 to 2, and
     * also beyond them because out-of-range indices give 0.
     */
    public static final class BabelControlConfig {

        @SerializedName("babel_control_enable")
        public boolean babelControlEnable;

        @SerializedName("babel_common_control_enable")
        public boolean babelCommonControlEnable;

        @SerializedName("horn_control_enable")
        public boolean hornControlEnable;

        @SerializedName("babel_nrt_interval_list")
        public List<Integer> babelNrtIntervalList = Arrays.asList(0, 0, 0);

        @SerializedName("babel_rt_interval_list")
        public List<Integer> babelRtIntervalList = Arrays.asList(0, 0, 0);
    }

    /**
     * Kept only to be returned by getSwitchConfig.
     */
    public static final class TunnelWhiteListConfig {

        @SerializedName("enable")
        public boolean enabled = false;

        @SerializedName("short_tunnel_white_list")
        public List<String> shortTunnelWhiteList;

        @SerializedName("long_tunnel_white_list")
        public List<String> longTunnelWhiteList;
    }

    /**
     * Null until a non-empty common config string parses without throwing.
     */
    @Nullable
    public static NetTunnelConfig.TunnelConfig getCommonConfig() {
        return commonConfig;
    }

    @Nullable
    public static TunnelWhiteListConfig getSwitchConfig() {
        return switchConfig;
    }

    /**
     * The same flag is pushed to CompressionConfig in updateCommonConfig.
     */
    public static boolean isBrEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableBr;
    }

    /**
     * The parsed config wins when present. Before one is parsed, the flag stored by
     * persistConfigFlags on an earlier run is used, and with no Context either the answer is
     * false.
     */
    public static boolean isSharkNetLimiterEnabled(Context context) {
        TunnelConfig config = commonConfig;
        if (config == null) {
            if (context != null) {
                CIPStorageCenter storage = CipStorageUtils.getCipStorage(context);
                return storage.getBoolean("shark_net_limiter_enable", false);
            }
            return false;
        }
        return config.enableSharkNetlimiter;
    }

    /**
     * Same precedence as isSharkNetLimiterEnabled, using the "okhttp_net_limiter_enable" key.
     */
    public static boolean isOkhttpNetLimiterEnabled(Context context) {
        TunnelConfig config = commonConfig;
        if (config == null) {
            if (context != null) {
                CIPStorageCenter storage = CipStorageUtils.getCipStorage(context);
                return storage.getBoolean("okhttp_net_limiter_enable", false);
            }
            return false;
        }
        return config.enableOkhttpNetlimiter;
    }

    public static boolean isMsiPureSharkEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableMsiPureShark;
    }

    public static boolean isResponseHandlerEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableResponseHandler;
    }

    public static boolean isAccountStandardEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableAccountStandard;
    }

    public static boolean isLongLinkVeryHighJudgeOpt() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.longLinkVeryHighJudgeOpt;
    }

    public static int getRequestRecordEvictTime() {
        if (commonConfig == null) {
            return 65000;
        }
        return commonConfig.requestRecordEvictTime;
    }

    public static int getOk3TimeoutType() {
        if (commonConfig == null) {
            return 1;
        }
        return commonConfig.ok3TimeoutType;
    }

    public static int getOk3RwTimeout() {
        if (commonConfig == null) {
            return 60;
        }
        return commonConfig.ok3RwTimeout;
    }

    public static int getOk3ConnTimeout() {
        if (commonConfig == null) {
            return 30;
        }
        return commonConfig.ok3ConnTimeout;
    }

    public static int getOk3TotalTimeout() {
        if (commonConfig == null) {
            return 60;
        }
        return commonConfig.ok3TotalTimeout;
    }

    /**
     * Returns the config's own list field. That is the shared empty list unless the JSON supplies
     * keys.
     */
    public static List<String> getOk3PhoenixKeys() {
        if (commonConfig == null) {
            return Collections.emptyList();
        }
        return commonConfig.ok3PhoenixKeys;
    }

    /**
     * The precedence is the stored value, then the config value, then 0. For example, config 800
     * with nothing stored gives 800, and a stored 300 gives 300. The cache is filled on the first
     * call, and later config changes do not affect it.
     */
    public static int getLongLinkQueueMaxTime() {
        if (longLinkQueueMaxTime != null) {
            return longLinkQueueMaxTime;
        }
        longLinkQueueMaxTime = 0;
        if (commonConfig != null) {
            longLinkQueueMaxTime = commonConfig.maxLongLinkQueueTime;
        }
        // The config value is passed as the default to getInteger, so storage only overrides it
        // when the key exists.
        Context context = AppHelper.getApplication();
        if (context != null) {
            longLinkQueueMaxTime = CipStorageUtils.getCipStorage(context)
                    .getInteger("net_control_longlink_queue_max_time_key", longLinkQueueMaxTime);
        }
        return longLinkQueueMaxTime;
    }

    /**
     * Returns an empty list only when no config is parsed. A parsed config without the key yields
     * null.
     */
    public static List<String> getLowPriorityExcludeList() {
        if (commonConfig == null) {
            return Collections.emptyList();
        }
        return commonConfig.lowPriorityExcludeList;
    }

    /**
     * Same null behaviour as getLowPriorityExcludeList.
     */
    public static List<String> getLowPriorityWhiteList() {
        if (commonConfig == null) {
            return Collections.emptyList();
        }
        return commonConfig.lowPriorityWhiteList;
    }

    public static boolean isLowPriorityIdentifyEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.lowPriorityIdentifyEnable;
    }

    public static boolean isSetConcurrentAsync() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.setConcurrentAsync;
    }

    public static int getReportControlTimeSampleRate() {
        if (commonConfig == null) {
            return 0;
        }
        return commonConfig.reportControlTimeSampleRate;
    }

    public static boolean isDisableClearRunningListWhenEnterPage() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.disableClearRunningListWhenEnterPage;
    }

    public static boolean isRequestFirstLabelLongLink() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableRequestFirstLabelLongLink;
    }

    public static boolean isReportControlWithRequest() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableReportControlWithRequest;
    }

    public static boolean isPageStrIgnoreLaunch() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enablePageStrIgnoreLaunch;
    }

    public static boolean isTabRouteEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableTabRoute;
    }

    public static boolean isBusinessColorIntervalEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableBusinessColorInterval;
    }

    public static int getCoreApiThreadPriority() {
        if (commonConfig == null) {
            return Integer.MAX_VALUE;
        }
        return commonConfig.coreApiThreadPriority;
    }

    public static boolean isCoreApiThreadPriorityEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableCoreApiThreadPriority;
    }

    public static int getAutoRecycleVeryHighRequestInterval() {
        if (commonConfig == null) {
            return 0;
        }
        return commonConfig.autoRecycleVeryHighRequestInterval;
    }

    public static boolean isLongLinkColorEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.longLinkColorEnable;
    }

    /**
     * A null or empty colors list counts as a match and returns true. Otherwise the answer is true
     * as soon as any color is in the blacklist. For example, colors [a, b] against blacklist [b]
     * gives true. Without a config or a blacklist, non-empty colors give false.
     */
    public static boolean matchesColorBlackList(List<String> colors) {
        List<String> useBlackList;

        if (commonConfig == null) {
            useBlackList = Collections.emptyList();
        } else {
            useBlackList = commonConfig.longLinkColorEnableBlackList;
        }

        if (colors == null || colors.isEmpty()) {
            return true;
        }

        if (useBlackList == null || useBlackList.isEmpty()) {
            return false;
        }

        for (String color : colors) {
            if (useBlackList.contains(color)) {
                return true;
            }
        }

        return false;
    }

    /** Requests carry the page-control state (entered, left, in control, times entered) as extra headers. */
    public static boolean isPageControlReportEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enablePageControlReport;
    }

    /**
     * The network capability exposure switch: requests record their network type, tunnel and
     * connection details for their callers and reports.
     */
    public static boolean isCompressionEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableNetworkCapabilityExposure;
    }

    public static boolean isColorReportControlStatusEnabled() {
        if (commonConfig == null) {
            return false;
        }
        return commonConfig.enableColorReportControlStatus;
    }

    /**
     * Persists flags for the next launch, so that isNetControlEnabled, isShortLinkEnabled, the
     * limiter getters and isTempToggleEnabled have values before Horn delivers a config. It does
     * nothing outside the main process.
     */
    public static void persistConfigFlags(Context context, TunnelConfig tunnelConfig) {
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        CIPStorageCenter storage = CipStorageUtils.getCipStorage(context);
        // -1 means the controller section is missing. Only 1 stores true, so a missing section
        // persists false.
        int netControl = -1;
        if (commonConfig != null) {
            NetControllerConfig controllerConfig = getNetControllerConfig();
            if (controllerConfig != null) {
                netControl = controllerConfig.netControllerEnable ? 1 : 0;
            }
        }
        storage.setBoolean("net_control_enable_horn_key", netControl == 1);

        // -1 means short_link_config is missing, which likewise persists false.
        int shortLink = -1;
        if (commonConfig != null && commonConfig.shortLinkConfig != null) {
            shortLink = commonConfig.shortLinkConfig.enabled ? 1 : 0;
        }
        storage.setBoolean("short_link_enable_horn_key", shortLink == 1);
        // The limiter flags and temp toggles come from the argument, while the two flags above
        // come from commonConfig. initConfigs passes commonConfig for both.
        if (tunnelConfig != null) {
            storage.setBoolean("shark_net_limiter_enable", tunnelConfig.enableSharkNetlimiter);
            JsonElement tempConfig = tunnelConfig.tempConfig;
            // When temp_config is absent, nothing is written, so the map stored on an earlier run
            // stays in place.
            if (tempConfig != null) {
                storage.setString("net_temp_toggle_value_map", tempConfig.toString());
            }
            storage.setBoolean("okhttp_net_limiter_enable", tunnelConfig.enableOkhttpNetlimiter);
        }
    }

    public static boolean isUseRiskComponent() {
        if (commonConfig == null) {
            return true; // 默认生效
        }
        return commonConfig.useRiskComponent;

    }

    /**
     * Like isUseRiskComponent, this defaults to true while no config is parsed.
     */
    public static boolean isUseRiskAtInjector() {
        if (commonConfig == null) {
            return true;
        }
        return commonConfig.useRiskAtInjector;
    }

    /**
     * The main-process gate is checked on every call, before the cached value. Without an
     * Application or outside the main process, the result is false.
     */
    public static boolean isNetControlEnabled() {
        Application app = AppHelper.getApplication();
        if (app == null) {
            return false;
        }
        if (!ProcessUtils.isMainProcess(app)) {
            return false;
        }
        // Fast path once computed. The volatile read makes the AtomicBoolean published under the
        // lock visible here.
        if (netControlEnable != null) {
            return netControlEnable.get();
        }
        synchronized (netControlLock) {
            // Checked again inside the lock so that two threads arriving together build the value
            // only once.
            if (netControlEnable == null) {
                // -1: no config from horn yet, fall back to the persisted flag
                int netControlEnableLocal = -1;
                if (commonConfig != null) {
                    NetControllerConfig controllerConfig = getNetControllerConfig();
                    if (controllerConfig != null) {
                        netControlEnableLocal = controllerConfig.netControllerEnable ? 1 : 0;
                    }
                }
                boolean enable;
                if (netControlEnableLocal != -1) {
                    enable = netControlEnableLocal == 1;
                } else {
                    // Reads the value persistConfigFlags wrote on an earlier run. It defaults to
                    // false when it was never written.
                    CIPStorageCenter storage = CipStorageUtils.getCipStorage(app);
                    enable = storage.getBoolean("net_control_enable_horn_key", false);
                }
                netControlEnable = new AtomicBoolean(enable);
            }
        }
        return netControlEnable.get();
    }

    /**
     * Same Application and main-process gate and the same one-time caching as isNetControlEnabled,
     * driven by short_link_config.enable and the stored "short_link_enable_horn_key" flag.
     */
    public static boolean isShortLinkEnabled() {
        Application app = AppHelper.getApplication();
        if (app == null) {
            return false;
        }
        if (!ProcessUtils.isMainProcess(app)) {
            return false;
        }
        if (shortLinkEnable != null) {
            return shortLinkEnable.get();
        }
        synchronized (shortLinkLock) {
            if (shortLinkEnable == null) {
                // -1: no config from horn yet, fall back to the persisted flag
                int enableLocal = -1;
                if (commonConfig != null && commonConfig.shortLinkConfig != null) {
                    enableLocal = commonConfig.shortLinkConfig.enabled ? 1 : 0;
                }
                boolean enable;
                if (enableLocal != -1) {
                    enable = enableLocal == 1;
                } else {
                    CIPStorageCenter storage = CipStorageUtils.getCipStorage(app);
                    enable = storage.getBoolean("short_link_enable_horn_key", false);
                }
                shortLinkEnable = new AtomicBoolean(enable);
            }
        }
        return shortLinkEnable.get();
    }

    /**
     * True only when temp_config, or its cached copy, holds a true "appmock_disable_local".
     */
    public static boolean isAppMockDisableLocal() {
        return isTempToggleEnabled(commonConfig, "appmock_disable_local");
    }

    /**
     * Temp toggle "br_enable_business_code", resolved through isTempToggleEnabled.
     */
    public static boolean isBrBusinessCodeEnabled() {
        return isTempToggleEnabled(commonConfig, "br_enable_business_code");
    }

    /**
     * Answers from the flag that updateCommonConfig stored, so the current run sees the previous
     * run's setting. The first value read is cached for the rest of the process. With no
     * Application, PageRenderUtils supplies the context, and with neither available the cached
     * answer becomes false.
     */
    public static boolean isSilentCloseReport() {
        Boolean enable;
        Boolean silentCloseReportValue = silentCloseReport.get();
        if (silentCloseReportValue != null) {
            return silentCloseReportValue;
        }
        Context context = AppHelper.getApplication();
        if (context == null) {
            context = PageRenderUtils.getAppContext();
        }
        if (context == null) {
            // compareAndSet keeps a value another thread already stored, so the method returns
            // what was stored rather than its own guess.
            silentCloseReport.compareAndSet(null, false);
            return silentCloseReport.get();
        }
        CIPStorageCenter storage = CipStorageUtils.getCipStorage(context);
        enable = storage.getBoolean("enable_shark_silent_close_report", false);
        silentCloseReport.compareAndSet(null, enable);
        return silentCloseReport.get();
    }

    /**
     * Can return null when the controller section exists but lacks the list.
     */
    public static List<String> getHighPriorityWhiteList() {
        NetControllerConfig controllerConfig = getNetControllerConfig();
        return controllerConfig != null ? controllerConfig.highPriorityWhiteList : Collections.emptyList();
    }

    /**
     * Delegates to matchWhiteList with the high-priority map. The null check here also makes a
     * missing map return an empty list.
     */
    public static List<String> getHighPriorityWhiteListForUri(Uri uri) {
        NetControllerConfig controllerConfig = getNetControllerConfig();
        if (controllerConfig != null && controllerConfig.otherPageHighPriorityWhiteList != null) {
            return controllerConfig.matchWhiteList(uri, false);
        }
        return Collections.emptyList();
    }

    /**
     * Can return null when the controller section exists but lacks the list.
     */
    public static List<String> getVeryHighPriorityWhiteList() {
        NetControllerConfig controllerConfig = getNetControllerConfig();
        return controllerConfig != null ? controllerConfig.veryHighPriorityWhiteList : Collections.emptyList();
    }

    /**
     * Very-high counterpart of getHighPriorityWhiteListForUri, returning an empty list when the
     * map is missing.
     */
    public static List<String> getOtherPageVeryHighPriorityWhiteListForUri(Uri uri) {
        NetControllerConfig controllerConfig = getNetControllerConfig();
        if (controllerConfig != null && controllerConfig.otherPageVeryHighPriorityWhiteList != null) {
            return controllerConfig.matchWhiteList(uri, true);
        }
        return Collections.emptyList();
    }

    /**
     * Walks the entries in order and returns the "value" of the first entry whose "param:prefix"
     * conditions all hold for the uri's query. Entries without keys are remembered as the default.
     * For example, given [{key: [type:ab], value: [x]}, {value: [d]}], query type=abc gives [x]
     * and type=z gives [d]. With no match and no default, or on any exception such as a null list,
     * it returns null.
     */
    public static List<String> matchQueryRule(Uri uri, List<Map<String, List<String>>> urlWhiteInfo) {
        try {
            List<String> defaultMatch = null;
            for (Map<String, List<String>> item : urlWhiteInfo) {
                List<String> keys = item.get("key");
                if (keys == null || keys.isEmpty()) {
                    defaultMatch = item.get("value");
                    continue;
                }

                // every "param:prefix" rule must match the query of the uri
                boolean match = true;
                for (String key : keys) {
                    // Conditions that do not split into exactly two parts are skipped rather than
                    // failing the entry, so an entry whose conditions are all malformed matches.
                    String[] kv = key.split(":");
                    if (kv.length != 2) {
                        continue;
                    }
                    String param = uri.getQueryParameter(kv[0]);
                    // A missing or empty parameter fails the entry. The prefix check uses
                    // String.startsWith and is case-sensitive.
                    if (TextUtils.isEmpty(param) || !param.startsWith(kv[1])) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return item.get("value");
                }
            }
            // When several entries lack keys, the last one seen is the default. A full match
            // returns at once, even if a keyless entry follows it.
            return defaultMatch;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Uses commonConfig.shortLinkConfig when present, else an empty DeviceConfig with enabled
     * false and an empty map, chosen through resolveConfig under the alias "short_link_control".
     * The result is cached, so a config parsed later does not change it.
     */
    public static DeviceConfig<ConcurrencyConfig> getShortLinkControl() {
        if (shortLinkControl != null) {
            return shortLinkControl;
        }
        synchronized (shortLinkControlLock) {
            if (shortLinkControl != null) {
                return shortLinkControl;
            }
            TypeToken<DeviceConfig<ConcurrencyConfig>> type = new TypeToken<DeviceConfig<ConcurrencyConfig>>() {
            };
            DeviceConfig<ConcurrencyConfig> defaultConfig = new DeviceConfig<>();
            DeviceConfig<ConcurrencyConfig> hornConfig = null;
            if (commonConfig != null) {
                hornConfig = commonConfig.shortLinkConfig;
            }
            shortLinkControl = resolveConfig(type, "short_link_control", hornConfig, defaultConfig);
            return shortLinkControl;
        }
    }

    /**
     * Picks the entry for getDeviceLevel from the short link DeviceConfig. A null map or missing
     * level leaves a fresh default ConcurrencyConfig. It locks on ConcurrencyConfig.class and may
     * take shortLinkControlLock inside, so it never returns null once computed.
     */
    public static ConcurrencyConfig getConcurrencyConfig() {
        if (concurrencyConfig != null) {
            return concurrencyConfig;
        }
        synchronized (ConcurrencyConfig.class) {
            if (concurrencyConfig != null) {
                return concurrencyConfig;
            }

            ConcurrencyConfig config;
            config = new ConcurrencyConfig();
            ConcurrencyConfig config2 = config;
            DeviceConfig<ConcurrencyConfig> shortLinkControl = getShortLinkControl();
            if (shortLinkControl == null) {
                concurrencyConfig = config2;
                return concurrencyConfig;
            }
            Map<String, ConcurrencyConfig> configMap = shortLinkControl.deviceConfigMap;
            if (configMap != null) {
                String deviceLevel = getDeviceLevel();
                ConcurrencyConfig c = configMap.get(deviceLevel);
                if (c != null) {
                    config = c;
                }
            }
            concurrencyConfig = config;
        }
        return concurrencyConfig;
    }

    /**
     * Takes strategy_lvc_config from the controller section, or a default with strategyLvcEnable
     * false when either the section or the key is missing. It is cached on the first call, so it
     * is never null.
     */
    public static StrategyLvcConfig getStrategyLvcConfig() {
        if (strategyLvcConfig != null) {
            return strategyLvcConfig;
        }
        synchronized (StrategyLvcConfig.class) {
            if (strategyLvcConfig != null) {
                return strategyLvcConfig;
            }

            StrategyLvcConfig config;
            NetControllerConfig currentConfig = getNetControllerConfig();
            if (currentConfig == null) {
                config = null;
            } else {
                config = currentConfig.strategyLvcConfig;
            }
            if (config == null) {
                config = new StrategyLvcConfig();
            }
            strategyLvcConfig = config;
        }
        return strategyLvcConfig;
    }

    public static boolean isStrategyLvcEnabled() {
        StrategyLvcConfig config = getStrategyLvcConfig();
        if (config == null) {
            return false;
        }
        return config.strategyLvcEnable;
    }

    /**
     * Chooses the current device level's entry from getStrategyLvcConfig's map, or a default
     * entry. It takes StrategyLvcDeviceConfig.class and then StrategyLvcConfig.class, the same
     * order as its page variant.
     */
    public static StrategyLvcDeviceConfig getStrategyLvcDeviceConfig() {
        if (strategyLvcDeviceConfig != null) {
            return strategyLvcDeviceConfig;
        }
        synchronized (StrategyLvcDeviceConfig.class) {
            if (strategyLvcDeviceConfig != null) {
                return strategyLvcDeviceConfig;
            }

            StrategyLvcDeviceConfig config;
            // getStrategyLvcConfig never returns null, so the field can be read directly.
            Map<String, StrategyLvcDeviceConfig> configMap = getStrategyLvcConfig().strategyLvcDeviceConfig;
            if (configMap == null) {
                config = new StrategyLvcDeviceConfig();
                strategyLvcDeviceConfig = config;
                return config;
            } else {
                String deviceLevel = getDeviceLevel();
                config = configMap.get(deviceLevel);
                if (config == null) {
                    config = new StrategyLvcDeviceConfig();
                }
                strategyLvcDeviceConfig = config;
            }
        }
        return strategyLvcDeviceConfig;
    }

    /**
     * Page counterpart of getStrategyLvcConfig. It shares the StrategyLvcConfig.class lock, but
     * caches in its own field.
     */
    public static StrategyLvcConfig getPageStrategyLvcConfig() {
        if (pageStrategyLvcConfig != null) {
            return pageStrategyLvcConfig;
        }
        synchronized (StrategyLvcConfig.class) {
            if (pageStrategyLvcConfig != null) {
                return pageStrategyLvcConfig;
            }

            StrategyLvcConfig config;
            NetControllerConfig currentConfig = getNetControllerConfig();
            if (currentConfig == null) {
                config = null;
            } else {
                config = currentConfig.pageStrategyLvcConfig;
            }
            if (config == null) {
                config = new StrategyLvcConfig();
            }
            pageStrategyLvcConfig = config;
        }
        return pageStrategyLvcConfig;
    }

    public static boolean isPageStrategyLvcEnabled() {
        StrategyLvcConfig config = getPageStrategyLvcConfig();
        if (config == null) {
            return false;
        }
        return config.strategyLvcEnable;
    }

    /**
     * Page counterpart of getStrategyLvcDeviceConfig, reading page_strategy_lvc_config's map.
     */
    public static StrategyLvcDeviceConfig getPageStrategyLvcDeviceConfig() {
        if (pageStrategyLvcDeviceConfig != null) {
            return pageStrategyLvcDeviceConfig;
        }
        synchronized (StrategyLvcDeviceConfig.class) {
            if (pageStrategyLvcDeviceConfig != null) {
                return pageStrategyLvcDeviceConfig;
            }

            StrategyLvcDeviceConfig config;
            Map<String, StrategyLvcDeviceConfig> configMap = getPageStrategyLvcConfig().strategyLvcDeviceConfig;
            if (configMap == null) {
                config = new StrategyLvcDeviceConfig();
                pageStrategyLvcDeviceConfig = config;
                return config;
            } else {
                String deviceLevel = getDeviceLevel();
                config = configMap.get(deviceLevel);
                if (config == null) {
                    config = new StrategyLvcDeviceConfig();
                }
                pageStrategyLvcDeviceConfig = config;
            }
        }
        return pageStrategyLvcDeviceConfig;
    }

    /**
     * Cached on the first call from the device-level ConcurrencyConfig, which defaults to false
     * when the level has no entry.
     */
    public static boolean isThermalStrategyEnabled() {
        if (thermalStrategyEnable != null) {
            return thermalStrategyEnable;
        }
        ConcurrencyConfig currentConfig = getConcurrencyConfig();
        thermalStrategyEnable = currentConfig != null && currentConfig.thermalStrategyEnable;
        return thermalStrategyEnable;
    }

    /**
     * Cached on the first call. A missing controller or thermal section at that moment fixes the
     * answer at false for the process.
     */
    public static boolean isThermalEnabled() {
        if (thermalEnable != null){
            return thermalEnable;
        }
        NetControllerConfig controllerConfig = getNetControllerConfig();
        if (controllerConfig != null && controllerConfig.thermalConfig != null) {
            thermalEnable = controllerConfig.thermalConfig.enabled;
        } else {
            thermalEnable = false;
        }
        return thermalEnable;
    }

    /**
     * Maps the level to a name, then looks up the count. For example, {"thermal_serious": 4} gives
     * 4 for level 2, and 0 for level 3 (missing), level 1 (unnamed) or an absent or empty map. It
     * is not cached.
     */
    public static int getThermalLimitCount(int thermalLevel) {
        NetControllerConfig controllerConfig = getNetControllerConfig();
        if (controllerConfig != null && controllerConfig.thermalConfig != null && controllerConfig.thermalConfig.thermalLimitCounts != null && !controllerConfig.thermalConfig.thermalLimitCounts.isEmpty()) {
            String item = getThermalLevelName(thermalLevel);
            if (TextUtils.isEmpty(item)) {
                return 0;
            }
            Integer count = controllerConfig.thermalConfig.thermalLimitCounts.get(item);
            return count == null ? 0 : count;
        }
        return 0;
    }

    /**
     * Only 2 and 3 have names. Every other level returns null, which getThermalLimitCount treats
     * as a count of 0.
     */
    @Nullable
    public static String getThermalLevelName(int thermalLevel) {
        String item = null;
        switch (thermalLevel) {
            case 2:
                item = "thermal_serious";
                break;
            case 3:
                item = "thermal_critical";
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * False when either commonConfig or request_counter_config is missing.
     */
    public static boolean isPeakExcludeHorn() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config == null ? false : config.peakExcludeHorn;
    }

    public static boolean isPeakEnabled() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config == null ? false : config.peakEnable;
    }

    /**
     * Null when no config is parsed or the section is absent. The getters below choose their own
     * fallbacks for that case.
     */
    public static RequestCounterConfig getRequestCounterConfig() {
        TunnelConfig config = commonConfig;
        if (config == null) {
            return null;
        }
        return config.requestCounterConfig;
    }

    /**
     * 200 when the section is missing. A present section without the key keeps the field default,
     * which is also 200.
     */
    public static long getMaxRecordCount() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config == null ? 200 : config.maxRecordCount;
    }

    public static long getFfpPeakDurationMils() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config == null ? 0 : config.ffpPeakDurationMils;
    }

    /**
     * 200 only when the section is missing. A present section without ffp_max_record_count gives
     * 0.
     */
    public static long getFfpMaxRecordCount() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config == null ? 200 : config.ffpMaxRecordCount;
    }

    /** The request counter is on: requests are counted per tunnel as well as per category. */
    public static boolean isTunnelCountEnabled() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config != null && config.enabled;
    }

    /** Categories come from the configured URL keyword map (ext_category) when it has entries. */
    public static boolean isCategoryMapEnabled() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config != null && config.extCategory != null && !config.extCategory.isEmpty();
    }

    public static boolean isFfpTrafficReportEnabled() {
        RequestCounterConfig config = getRequestCounterConfig();
        return config == null ? false : config.ffpTrafficReportEnable;
    }

    /**
     * The order matters. Each cached Horn string is parsed before its listener is registered, so a
     * config exists from the start. persistConfigFlags and the CompressionConfig switch then use
     * the config parsed from that cache, and onInit runs last on the calling thread.
     */
    public static void initConfigs(Context context, Runnable onInit) {
        String localWhiteListConfig = Horn.accessCache("network_tunnel_switch_config");
        updateSwitchConfig(localWhiteListConfig);
        Horn.register("network_tunnel_switch_config", TunnelConfigListener.INSTANCE);
        String localCommonConfig = Horn.accessCache("network_tunnel_common_config_v1");
        updateCommonConfig(localCommonConfig);
        TunnelCommonConfigListener listener = new TunnelCommonConfigListener(context);
        HashMap<String, Object> map = new HashMap<>(1);
        // The device level's numeric value goes along with the registration as the "deviceLevel"
        // parameter.
        map.put("deviceLevel", DeviceUtil.getDeviceLevel(AppHelper.getApplication()).getValue());
        Horn.register("network_tunnel_common_config_v1", listener, map);
        NetTunnelConfig.persistConfigFlags(context, commonConfig);
        // A missing config turns network capability exposure off.
        CompressionConfig.setNetworkCapabilityExposure(commonConfig == null ? false : commonConfig.enableNetworkCapabilityExposure);
        if (onInit != null) {
            onInit.run();
        }
    }

    /**
     * Compares the monitor's current TCP RTT with the two bounds: below good gives 0, above bad
     * gives 2, and anything else, including a value equal to a bound, gives 1. With good 100 and
     * bad 300, an RTT of 50 gives 0, 200 gives 1 and 400 gives 2.
     */
    public static int getNetworkQualityLevel(long goodTcpRtt, long badTcpRtt) {
        int ret = 1;
        double currentTcpRtt = NetStatusMonitor.getInstance().getTcpRtt();
        if (currentTcpRtt < goodTcpRtt) {
            ret = 0;
        } else if (currentTcpRtt > badTcpRtt) {
            ret = 2;
        }
        return ret;
    }

    /**
     * Empty or null input is ignored. A parse that throws is reported and leaves switchConfig
     * unchanged.
     */
    public static void updateSwitchConfig(String localWhiteListConfig) {
        if (TextUtils.isEmpty(localWhiteListConfig)) {
            return;
        }
        try {
            Gson gson = new Gson();
            switchConfig = gson.fromJson(localWhiteListConfig, TunnelWhiteListConfig.class);
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Empty input leaves commonConfig as it is. A parse that throws is reported and keeps the
     * previous config. The cached fields filled by the lazy getters are not recomputed here.
     */
    public static void updateCommonConfig(String localWhiteListConfig) {
        if (TextUtils.isEmpty(localWhiteListConfig)) {
            return;
        }
        try {
            Gson gson = new Gson();
            commonConfig = gson.fromJson(localWhiteListConfig, TunnelConfig.class);
            // Each successful parse pushes the compression and error settings into
            // CompressionConfig in this order, after commonConfig has been replaced.
            CompressionConfig.setBrEnabled(commonConfig.enableBr);
            List<String> list = commonConfig.brWhiteList;
            // A new set on every update replaces the previous whitelist completely. A missing list
            // sends an empty set.
            Set<String> set = new HashSet<>();
            if (list != null && !list.isEmpty()) {
                set.addAll(list);
            }
            CompressionConfig.setBrWhiteList(set);
            CompressionConfig.setBrExceptionMaxCount(commonConfig.brExceptionMaxCount);
            CompressionConfig.setDiagnosticsErrorCodeList(commonConfig.diagnosticsErrorCodeList);
            CompressionConfig.setErrorGuideType(commonConfig.enableErrorGuideType);
            CompressionConfig.setRetrofitErrorReport(commonConfig.enableRetrofitErrorReport);
            CompressionConfig.setBrNewSource(commonConfig.enableBrNewSource);
            CompressionConfig.setBrBusinessEnabled(commonConfig.enableBrBusiness);
            // Only when the business switch is on does CompressionConfig receive a business
            // whitelist, taken from the string set stored under
            // "net_br_business_white_list_storage_key".
            if (commonConfig.enableBrBusiness) {
                List<String> businessWhiteList = commonConfig.brBusinessWhiteListV2;
                Set<String> businessWhiteSet = new HashSet<>();
                if (businessWhiteList != null && !businessWhiteList.isEmpty()) {
                    businessWhiteSet.addAll(businessWhiteList);
                }
                AtomicInteger brBusinessCounter = CompressionConfig.brBusinessCounter;
                CIPStorageCenter storage = CipStorageUtils.getCipStorage(AppHelper.getApplication());
                Set<String> storageWhiteSet = storage.getStringSet("net_br_business_white_list_storage_key", new HashSet<>());
                CompressionConfig.setBrBusinessWhiteList(storageWhiteSet);
            }
            CompressionConfig.setSseThrowableEnabled(commonConfig.enableSseThrowable);
            // Persisted so that isSilentCloseReport, which reads storage, sees it on the next
            // launch.
            CIPStorageCenter networkCipStorage = CipStorageUtils.getCipStorage(AppHelper.getApplication());
            networkCipStorage.setBoolean("enable_shark_silent_close_report", commonConfig.enableSharkSilentCloseReport);
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Starts at 1, takes veryHighTunnelCount when it is above zero, then a stored
     * "core_tunnel_count" above zero. For example, config 3 with nothing stored gives 3, and a
     * stored 5 gives 5. It is cached on the first call, even without an Application.
     */
    public static int getCoreTunnelCount() {
        if (coreTunnelCount != null) {
            return coreTunnelCount;
        }
        int count = 1;
        NetControllerConfig config = getNetControllerConfig();
        if (config != null && config.veryHighTunnelCount > 0) {
            count = config.veryHighTunnelCount;
        }
        Context context = AppHelper.getApplication();
        if (context != null) {
            CIPStorageCenter storage = CipStorageUtils.getCipStorage(context);
            int storageCount = storage.getInteger("core_tunnel_count", 0);
            if (storageCount > 0) {
                count = storageCount;
            }
        }
        coreTunnelCount = count;
        return coreTunnelCount;
    }

    /**
     * Without an Application, it returns a fresh default and leaves the cache empty. Otherwise it
     * parses the stored JSON, caches the result, and falls back to a default instance when parsing
     * throws or yields nothing.
     */
    public static AutoReleaseConfig getAutoReleaseConfig() {
        if (autoReleaseConfig != null) {
            return autoReleaseConfig;
        }
        Application application = AppHelper.getApplication();
        if (application == null) {
            return new AutoReleaseConfig();
        }
        try {
            CIPStorageCenter storage = CipStorageUtils.getCipStorage(application);
            String autoReleaseConfigStr = storage.getString("net_control_auto_release_key", "");
            if (autoReleaseConfigStr != null) {
                autoReleaseConfig = new Gson().fromJson(autoReleaseConfigStr, AutoReleaseConfig.class);
            }
        } catch (Throwable e) {
            //ignore
        }
        if (autoReleaseConfig == null) {
            autoReleaseConfig = new AutoReleaseConfig();
        }
        return autoReleaseConfig;
    }

    /**
     * Reads the stored "net_control_tunnel_alive_time_key", with 0 as the default, and caches it.
     * Without an Application, it returns 0 and leaves the cache empty, so a later call can still
     * read storage.
     */
    public static long getTunnelAliveTime() {
        if (tunnelAliveTime != null) {
            return tunnelAliveTime;
        }
        Application application = AppHelper.getApplication();
        if (application == null) {
            return 0;
        }
        CIPStorageCenter storage = CipStorageUtils.getCipStorage(application);
        tunnelAliveTime = storage.getLong("net_control_tunnel_alive_time_key", 0);
        return tunnelAliveTime;
    }

    /**
     * Temp toggle "disable_dns_interceptor", resolved through isTempToggleEnabled.
     */
    public static boolean isDnsInterceptorDisabled() {
        return isTempToggleEnabled(commonConfig, "disable_dns_interceptor");
    }

    /**
     * Temp toggle "opt_dns_interceptor".
     */
    public static boolean isOptDnsInterceptorEnabled() {
        return isTempToggleEnabled(commonConfig, "opt_dns_interceptor");
    }

    /**
     * Temp toggle "opt_get_code".
     */
    public static boolean isOptGetCodeEnabled() {
        return isTempToggleEnabled(commonConfig, "opt_get_code");
    }

    /**
     * Returns true while the "opt_app_mock" toggle is off. Only when the toggle is on does AppHelper.isEnabled()
     * decide.
     */
    public static boolean isAppMockEnabled() {
        if (!isTempToggleEnabled(commonConfig, "opt_app_mock")) {
            return true;
        }
        return AppHelper.isEnabled();
    }

    /**
     * Looks up the toggle in the given config's temp_config first, then in the cached
     * tempToggleConfig, then in the stored JSON string, which it parses and caches. An empty tag,
     * a missing source, a missing key, a non-primitive value or any exception all give false.
     */
    public static boolean isTempToggleEnabled(NetTunnelConfig.TunnelConfig config, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        JsonObject tempConfig = null;
        try {
            if (config != null) {
                tempConfig = config.tempConfig;
            }
            if (tempConfig == null) {
                // Once cached, this copy is reused even if a later commonConfig still lacks
                // temp_config.
                tempConfig = tempToggleConfig;
            }
            if (tempConfig == null) {
                Application application = AppHelper.getApplication();
                if (application != null) {
                    CIPStorageCenter storage = CipStorageUtils.getCipStorage(application);
                    String cached = storage.getString("net_temp_toggle_value_map", "");
                    if (!TextUtils.isEmpty(cached)) {
                        tempConfig = new JsonParser().parse(cached).getAsJsonObject();
                        tempToggleConfig = tempConfig;
                    }
                }
            }
            if (tempConfig == null) {
                return false;
            }
            if (!tempConfig.has(tag)) {
                return false;
            }
            JsonElement jsonElement = tempConfig.get(tag);
            // JSON objects, arrays and null are not primitives and fall through to false.
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                return jsonElement.getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 忽略
        }
        return false;
    }

    /**
     * Wraps the task in a DeferredCall with the given context and submits it to the executor that
     * Jarvis returns, so the caller does not wait for it.
     */
    public static void runInBackground(Context context, Runnable runnable) {
        Jarvis.obtainExecutor().execute(new DeferredCall(context, runnable));
    }

    /**
     * Always writes the stack trace to Logan at level 3. It prints to stdout only when AppHelper.isEnabled() is
     * true.
     */
    public static void reportException(Exception e) {
        String error = Log.getStackTraceString(e);
        if (AppHelper.isEnabled()) {
            // CHECKSTYLE IGNORE 1 LINE
            System.out.println("catchException error: " + error);
        }
        Logan.w(error, 3);
    }

    /**
     * Can return null when the controller section exists but lacks lvc_home_page_list.
     */
    public static List<String> getLvcHomePageList() {
        NetControllerConfig netControllerConfig = getNetControllerConfig();
        return netControllerConfig != null ? netControllerConfig.lvcHomePageList : Collections.emptyList();
    }

    /**
     * Indexes the device-level real-time interval list. For example, [100, 200, 300] with num 1
     * gives 200, and with num 3 gives 0.
     */
    public static long getBabelRtInterval(int num) {
        BabelControlConfig babelConfig = getBabelConfig();
        if (babelConfig == null) {
            return 0;
        }
        return getLongAt(num, babelConfig.babelRtIntervalList);
    }

    /**
     * Same as getBabelRtInterval, but over babel_nrt_interval_list.
     */
    public static long getBabelNrtInterval(int num) {
        BabelControlConfig babelConfig = getBabelConfig();
        if (babelConfig == null) {
            return 0;
        }
        return getLongAt(num, babelConfig.babelNrtIntervalList);
    }

    /**
     * Returns 0 for a null, empty or too-short list. Only the upper bound is checked, so the index
     * must be non-negative.
     */
    public static long getLongAt(int index, List<Integer> data) {
        if (data == null || data.isEmpty() || data.size() <= index) {
            return 0;
        }
        return data.get(index);
    }

    /**
     * Reads the DeviceConfig master switch, which is separate from the per-level
     * babelControlEnable flag that isBabelControlEnabled returns.
     */
    public static boolean isBabelWrapperEnabled() {
        DeviceConfig<BabelControlConfig> config = getBabelControl();
        return config == null ? false : config.enabled;
    }

    public static boolean isBabelControlEnabled() {
        BabelControlConfig config = getBabelConfig();
        return config == null ? false : config.babelControlEnable;
    }

    public static boolean isHornControlEnabled() {
        BabelControlConfig babelConfig = getBabelConfig();
        if (babelConfig == null) {
            return false;
        }
        return babelConfig.hornControlEnable;
    }

    public static boolean isBabelCommonControlEnabled() {
        BabelControlConfig babelConfig = getBabelConfig();
        if (babelConfig == null) {
            return false;
        }
        return babelConfig.babelCommonControlEnable;
    }

    /**
     * Chooses the current device level's entry from getBabelControl's map, or a default with
     * three-zero interval lists. It is cached on the first call, so later configs do not change
     * it.
     */
    public static BabelControlConfig getBabelConfig() {
        if (babelConfig != null) {
            return babelConfig;
        }
        synchronized (BabelControlConfig.class) {
            if (babelConfig != null) {
                return babelConfig;
            }

            BabelControlConfig config;
            config = new BabelControlConfig();
            BabelControlConfig config2 = config;
            DeviceConfig<BabelControlConfig> shortLinkControl = getBabelControl();
            if (shortLinkControl == null) {
                babelConfig = config2;
                return babelConfig;
            }
            Map<String, BabelControlConfig> configMap = shortLinkControl.deviceConfigMap;
            if (configMap != null) {
                String deviceLevel = getDeviceLevel();
                BabelControlConfig c = configMap.get(deviceLevel);
                if (c != null) {
                    config = c;
                }
            }
            babelConfig = config;
        }
        return babelConfig;
    }

    /**
     * Uses commonConfig.reportConfControlConfig when present, else an empty DeviceConfig, through
     * resolveConfig under the alias "babel_control". It is cached on the first call.
     */
    public static DeviceConfig<BabelControlConfig> getBabelControl() {
        if (babelControl != null) {
            return babelControl;
        }
        synchronized (babelControlLock) {
            if (babelControl != null) {
                return babelControl;
            }
            TypeToken<DeviceConfig<BabelControlConfig>> type = new TypeToken<DeviceConfig<BabelControlConfig>>() {
            };
            DeviceConfig<BabelControlConfig> defaultConfig = new DeviceConfig<>();
            DeviceConfig<BabelControlConfig> hornConfig = null;
            if (commonConfig != null) {
                hornConfig = commonConfig.reportConfControlConfig;
            }
            babelControl = resolveConfig(type, "babel_control", hornConfig, defaultConfig);
            return babelControl;
        }
    }

    /**
     * Returns serverConfig when it is non-null, otherwise defaultConfig, and returns defaultConfig
     * directly if the token has no type. A line built from the alias and the branch taken goes to
     * DpMonitorUtil.log. Both callers pass a non-null default, so the result is never null for
     * them.
     */
    public static <T extends DeviceConfig<?>> T resolveConfig(final TypeToken<T> typeToken, final String alias, @Nullable T serverConfig, T defaultConfig) {
        Type type = typeToken.getType();
        if (type == null) {
            return defaultConfig;
        }
        T target = defaultConfig;
        StringBuilder builder = new StringBuilder();
        builder.append("net_control:config:, ").append(alias);
        if (serverConfig == null) {
            builder.append(":config from horn");
            target = defaultConfig;
        } else {
            builder.append(":config from default");
            target = serverConfig;
        }
        DpMonitorUtil.log(builder.toString());
        return target;
    }

    /**
     * Null when no common config is parsed or it has no net_controller_config. Most getters in
     * this class treat that as disabled or empty.
     */
    public static NetControllerConfig getNetControllerConfig() {
        TunnelConfig config = commonConfig;
        if (config == null) {
            return null;
        }
        return config.netControllerConfig;
    }

    public static boolean isCommonControlEnabled() {
        NetControllerConfig controllerConfig = getNetControllerConfig();
        if (controllerConfig != null && controllerConfig.commonControlConfig != null) {
            return controllerConfig.commonControlConfig.enabled;
        }
        return false;
    }

    /**
     * Splits the stored "core_whitelist" on commas, then each entry on "*". For example, "a*b,c"
     * gives [[a, b], [c]]. An entry such as "*" splits to an empty array and is skipped. On any
     * exception, the cache stays the empty list set before parsing.
     */
    public static List<String[]> getCoreWhitelist() {
        if (coreWhitelist != null) {
            return coreWhitelist;
        }
        Application app = AppHelper.getApplication();
        if (app != null) {
            coreWhitelist = Collections.emptyList();
            try {
                CIPStorageCenter storage = CipStorageUtils.getCipStorage(app);
                String cfg = storage.getString("core_whitelist", "");
                if (!TextUtils.isEmpty(cfg)) {
                    List<String> whiteList = Arrays.asList(cfg.split(","));
                    if (!whiteList.isEmpty()) {
                        List<String[]> cacheList = new ArrayList<>(whiteList.size());
                        for (String item : whiteList) {
                            String[] parts = item.split("\\*");
                            if (parts.length <= 0) {
                                continue;
                            }
                            cacheList.add(parts);
                        }
                        coreWhitelist = cacheList;
                    }
                }
            } catch (Throwable ignore) {
            }
            return coreWhitelist;
        }
        return Collections.emptyList();
    }

    /**
     * Caches the stored "core_usequic" flag. Without an Application it returns false and leaves
     * the cache empty.
     */
    public static boolean isCoreUseQuic() {
        if (coreUseQuic != null) {
            return coreUseQuic;
        }
        Application app = AppHelper.getApplication();
        if (app != null) {
            CIPStorageCenter storage = CipStorageUtils.getCipStorage(app);
            coreUseQuic = storage.getBoolean("core_usequic", false);
            return coreUseQuic;
        }
        return false;
    }

    /**
     * Turns the device level into the keys used by every deviceConfigMap: "high", "middle", "low",
     * or "default" for any other value. It is not cached, so each call queries DeviceUtil again.
     */
    public static String getDeviceLevel() {
        int deviceLevel = DeviceUtil.getDeviceLevel((AppHelper.getApplication())).getValue();
        String deviceLevelStr;
        if (deviceLevel == DeviceUtil.LEVEL.HIGH.getValue()) {
            deviceLevelStr = "high";
        } else if (deviceLevel == DeviceUtil.LEVEL.MIDDLE.getValue()) {
            deviceLevelStr = "middle";
        } else if (deviceLevel == DeviceUtil.LEVEL.LOW.getValue()) {
            deviceLevelStr = "low";
        } else {
            deviceLevelStr = "default";
        }
        return deviceLevelStr;
    }

}
