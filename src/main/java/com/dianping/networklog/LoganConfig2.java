/*
 * Holds process-wide logging settings as static fields, filled from a remote config keyed
 * "logan-android-v2" that is read through HornService. fetchConfig registers a change listener and
 * parses the cached value, and the getters call it lazily, so the first read starts the fetch.
 * parseConfig applies the queue, whitelist and VIP-report fields only on its first parse. Rate,
 * interval and feature flags are overwritten on every parse. The warn whitelist maps a process
 * name to business ids and a daily byte limit, and isWarnBizId checks the current process against
 * it.
 */
package com.dianping.networklog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.LoganDebug;

import dianping.com.nvlinker.AppContextProvider;
import dianping.com.nvlinker.stub.HornConfigListener;
import dianping.com.nvlinker.stub.HornService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoganConfig2 {

  /**
   * Set once a fetch attempt claims registration, and reset only when no HornService is found, so
   * registration happens at most once.
   */
  public static final AtomicBoolean fetchStarted = new AtomicBoolean(false);
  /**
   * Process name to its whitelisted warn business ids. parseBizWhitelist appends to an existing
   * list instead of replacing it.
   */
  public static volatile ConcurrentHashMap<String, List<BizInfo>> bizWhitelist = new ConcurrentHashMap<>();
  /**
   * Process name to its daily warn byte limit, 31457280 when an entry omits warnDayMaxLength.
   */
  public static volatile ConcurrentHashMap<String, Long> warnDayMaxLengths = new ConcurrentHashMap<>();
  /**
   * Gates the first-parse-only fields in parseConfig. An empty config also sets it, after which a
   * later non-empty config no longer changes warnMaxQueue, the whitelist or the VIP-report timing.
   */
  public static final AtomicBoolean configParsed = new AtomicBoolean(false);
  public static volatile int defaultWarnMaxQueue = 512;
  public static volatile int warnMaxQueue = defaultWarnMaxQueue;
  public static volatile double warnInputWriteRate = 1.0d;
  public static volatile boolean fixShardError = true;
  public static volatile long defaultFetchIntervalMillis = 10000L;
  public static volatile long fetchIntervalMillis = defaultFetchIntervalMillis;
  public static volatile boolean vipReportEnable = false;
  /**
   * Seconds LoganCheckTask waits before the delayed VIP report; set only on the first parse.
   */
  public static int vipReportWifiDelay = 60;
  public static int vipReportTrafficPeriod = 7200;
  public static double vipReportRate = 1.0d;
  public static int vipReportWifiPeriod = 180;

  public static volatile boolean enableCacheLogQueueSize = true;

  public static volatile boolean enableNotifyOptimization = false;
  public static volatile long notifyInterval = 20;
  public static volatile int notifyCacheLogQueueSize = 10;
  public static volatile boolean enableFeverStopWrite = false;

  public static volatile boolean enableMinuteRecordLogFull = true;

  public static volatile boolean enableLogStatistics = false;
  public static volatile double logStatisticsUploadRate = 0.0;

  public static volatile boolean enableStopTypeSizeRecord = true;

  /**
   * Set to true only when an empty or "null" config is parsed; no config key sets it.
   */
  public static volatile boolean enableLogCompensation = false;
  public static volatile boolean enableWarnFallback = false;

  /** When on, stored uploads are retried at start only if the device is online. */
  public static volatile boolean retryNetworkCheckEnabled = false;

  /** Application Context，用于获取进程名称 */
  @SuppressLint("StaticFieldLeak")
  public static Context appContext;

  public static void fetchConfig() {
    try {
      // 已经拉过了就直接返回
      if (fetchStarted.get()) {
        return;
      }
      // Only the thread that wins this compareAndSet registers. The get() above is just a fast
      // path. When no HornService is available, the flag is reset so a later call can try again.
      if (fetchStarted.compareAndSet(false, true)) {
        HornService nvLinker = AppContextProvider.getHornService();
        if (nvLinker == null) {
          LoganDebug.debugLog("LoganNewConfig");
          // 拉取失败，先放开拉取限制，寄希望于下次还有机会调用成功
          fetchStarted.set(false);
          return;
        }
        // Every later non-null push is re-parsed; parseConfig decides which fields such a push can
        // still change.
        nvLinker.register("logan-android-v2", new HornConfigListener() {
          @Override
          public void onChanged(boolean notNull, String value) {
            if (notNull) {
              parseConfig(value);
            }
          }
        });
        // Parsing the cached value right away makes settings available before any push; a null or
        // empty cache takes the local-default path.
        final String cache = nvLinker.accessCache("logan-android-v2");
        parseConfig(cache);
      }
    } catch (Throwable e) {
      // Failures are only printed, and fetchStarted stays set, so no further attempt is made.
      e.printStackTrace();
    }
  }

  /** 提前初始化，传入可用的 Context */
  public static void init(@Nullable Context context) {
    // Without an application context nothing is stored and no fetch starts, and isWarnBizId and
    // isProcessWhitelisted then return false.
    if (context == null || context.getApplicationContext() == null) {
      return;
    }
    appContext = context.getApplicationContext();
    fetchConfig();
  }

  public static void parseBizWhitelist(@Nullable JSONArray bizInfoList) {
    // 默认配置数据，若没有从线上配置获取到下面的数据，则默认使用本地的数据
    String localConfigData = "{\"warn_bizid_whitelist\":[{\"processName\":\"main\",\"warnDayMaxLength\":31457280,"
        + "\"bizInfo\":[{\"bizId\":\"logan-import\",\"maxLimitCount\":1000},{\"bizId\":\"waimai_base\","
        + "\"maxLimitCount\":10000},{\"bizId\":\"4012\",\"maxLimitCount\":10000}]}]}";
    // A null array falls back to the built-in JSON, which whitelists three business ids for a
    // process named main.
    if (bizInfoList == null) {
      try {
        JSONObject jsonObject = new JSONObject(localConfigData);
        bizInfoList = jsonObject.optJSONArray("warn_bizid_whitelist");
      } catch (Exception e) {
        return;
      }
    }

    if (bizInfoList != null && bizInfoList.length() > 0) {
      for (int i = 0; i < bizInfoList.length(); i++) {
        JSONObject jsonObject = bizInfoList.optJSONObject(i);
        if (jsonObject == null) {
          continue;
        }
        String processName = jsonObject.optString("processName");
        // Entries without a process name are skipped entirely, limit included.
        if (TextUtils.isEmpty(processName)) {
          continue;
        }
        long maxLength = jsonObject.optLong("warnDayMaxLength", 31457280L);
        warnDayMaxLengths.put(processName, maxLength);
        // Reusing the stored list means ids from repeated parses pile up under the same process.
        List<BizInfo> bizInfos = bizWhitelist.get(processName);
        if (bizInfos == null) {
          bizInfos = new ArrayList<>();
        }
        JSONArray bizInfoArray = jsonObject.optJSONArray("bizInfo");
        if (bizInfoArray != null && bizInfoArray.length() > 0) {
          for (int j = 0; j < bizInfoArray.length(); j++) {
            JSONObject bizInfoObject = bizInfoArray.optJSONObject(j);
            if (bizInfoObject == null) {
              continue;
            }
            String bizId = bizInfoObject.optString("bizId");
            bizInfoObject.optInt("maxLimitCount", 0);
            if (TextUtils.isEmpty(bizId)) {
              continue;
            }
            BizInfo bizInfo = new BizInfo();
            bizInfo.bizId = bizId;
            bizInfos.add(bizInfo);
          }
        }
        // The list is put back even when bizInfo is missing or empty, so the process still gets a
        // limit and an empty id list.
        bizWhitelist.put(processName, bizInfos);
      }
    }
  }

  public static boolean isWarnBizId(String bizId) {
    // Runs the lazy fetch first, so a whitelist can be in place before the lookup.
    fetchConfig();
    if (TextUtils.isEmpty(bizId)) {
      return false;
    }
    if (appContext == null) {
      return false;
    }
    // 这里可能会出现进程名获取不到的情况
    LogUploadManager.getInstance().startUpload(appContext);
    String processName = LoganEnvironment.getProcessName(appContext);
    if (TextUtils.isEmpty(processName)) {
      return false;
    }
    // Lookup is by exact process name. The whole list is scanned and true comes back if any id
    // equals bizId, e.g. "4012" in the process named main under the local defaults.
    List<BizInfo> bizInfos = bizWhitelist.get(processName);
    boolean found = false;
    if (bizInfos != null) {
      for (BizInfo bizInfo : bizInfos) {
        if (bizInfo.bizId.equals(bizId)) {
          found = true;
        }
      }
    }
    return found;
  }

  // 判断该进程是否在白名单中
  public static boolean isProcessWhitelisted() {
    // Membership is read from warnDayMaxLengths, which gets every named entry even when its
    // bizInfo list is empty.
    if (appContext == null) {
      return false;
    }
    // 这里可能会出现进程名获取不到的情况
    return appContext != null && warnDayMaxLengths.containsKey(LoganEnvironment.getProcessName(appContext));
  }

  public static long getWarnDayMaxLength() {
    fetchConfig();
    String processName = LoganEnvironment.getProcessName(appContext);
    if (TextUtils.isEmpty(processName)) {
      // Returns 0 both when the process name is unavailable and when the process is not listed.
      return 0;
    }
    Long maxLength = warnDayMaxLengths.get(processName);
    return maxLength == null ? 0 : maxLength;
  }

  public static void parseConfig(@Nullable String content) {
    try {
      // An empty value or the literal string "null" loads the local whitelist and turns on log
      // compensation, and no other field changes.
      if (TextUtils.isEmpty(content) || "null".equals(content)) {
        configParsed.compareAndSet(false, true);
        parseBizWhitelist(null);
        // 开启补偿上报功能
        enableLogCompensation = true;
        return;
      }
      // Malformed JSON throws here, before any field is touched, so earlier values stay.
      JSONObject json = new JSONObject(content);
      // Only the first parse to win this flag applies these fields; later pushes cannot change
      // them.
      if (configParsed.compareAndSet(false, true)) {
        warnMaxQueue = json.optInt("warn_max_queue", defaultWarnMaxQueue);
        parseBizWhitelist(json.optJSONArray("warn_bizid_whitelist"));
        vipReportEnable = json.optBoolean("vip_report_enable", false);
        vipReportWifiDelay = json.optInt("vip_report_wifi_delay", 60);
        vipReportTrafficPeriod = json.optInt("vip_report_traffic_period", 7200);
        vipReportWifiPeriod = json.optInt("vip_report_wifi_period", 180);
        enableCacheLogQueueSize = json.optBoolean("enable_cache_log_queue_size", true);
      }
      // These fields are overwritten by every non-empty parse, each falling back to its default
      // when its key is absent.
      warnInputWriteRate = json.optDouble("warn_input_write_rate", 1.0d);
      fixShardError = json.optBoolean("fix_shard_error", true);
      fetchIntervalMillis = json.optLong("fetch_interval_millis", defaultFetchIntervalMillis);
      vipReportRate = json.optDouble("logan_vip_report_rate", 1.0d);

      json.optBoolean("enable_log_aggregation", false);
      json.optInt("max_aggregation_log_length", 15000);
      enableNotifyOptimization = json.optBoolean("enable_notify_optimization", false);
      notifyInterval = json.optLong("notify_interval", 20);
      notifyCacheLogQueueSize = json.optInt("notify_cache_log_queue_size", 10);
      enableFeverStopWrite = json.optBoolean("enable_fever_stop_write", false);

      enableMinuteRecordLogFull = json.optBoolean("enable_minute_record_log_full", true);

      enableLogStatistics = json.optBoolean("enable_log_statistics", false);
      logStatisticsUploadRate = json.optDouble("log_statistics_upload_rate", 0.0);

      enableStopTypeSizeRecord = json.optBoolean("enable_stop_type_size_record", true);

      enableWarnFallback = json.optBoolean("enable_warn_fallback", false);
      retryNetworkCheckEnabled = json.optBoolean("enable_retry_network_check", false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static long getWarnDayMaxLengthFifth() {
    // Integer division, e.g. 31457280 gives 6291456, and an unknown process gives 0.
    return getWarnDayMaxLength() / 5;
  }

  /**
   * Each getter calls fetchConfig first, which returns at once after the first attempt, so reading
   * a flag is also what starts the fetch.
   */
  public static boolean isFixShardError() {
    fetchConfig();
    return fixShardError;
  }

  public static boolean isVipReportEnable() {
    fetchConfig();
    return vipReportEnable;
  }

  public static boolean isRetryNetworkCheckEnabled() {
    fetchConfig();
    return retryNetworkCheckEnabled;
  }

  public static boolean isEnableMinuteRecordLogFull() {
    fetchConfig();
    return enableMinuteRecordLogFull;
  }

  public static final class BizInfo {
    public String bizId;
  }

}
