/*
 * Keeps the logging settings in static fields shared by the whole process and fills them from a
 * JSON string: updateConfig and reloadConfig both go through applyConfig, which reads each key
 * with a default, scales megabyte, day and second counts to bytes and milliseconds, and rebuilds
 * the type limits and privacy rules through the two parse methods. Per-process size entries are
 * loaded only once, and the type limits only when the map is empty or in beta. Other code reads
 * the results through the getters and the process lookups.
 */
package com.dianping.networklog;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.config.LoganTypeConfig;
import com.dianping.networklog.config.ProcessSizeConfig;
import com.dianping.networklog.util.LogSwitchManager;
import com.brirotix.impl.PassportUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields start with their own defaults, and some differ from what applyConfig uses for a missing
 * key: useThreadPthreadId starts true but becomes false, contentMaxLength goes from -1 to 102400,
 * and minFreeSpace goes from -1 to 52428800 once a config has been applied.
 */
public final class LoganConfig {
    //分片日志单个文件大小
    public static volatile long shardSingleFileSize = 2 * 1048576L;
    //子进程日志开关
    public static volatile boolean subProcessEnabled = false;
    //每条日志最大长度
    public static volatile int contentMaxLength = -1;
    //是否使用pthread_id作为线程号
    public static volatile boolean useThreadPthreadId = true;
    //每次写入文件的大小
    public static volatile long maxLogFileSize = 10 * 1048576L;
    //日志保持时间
    public static volatile long saveTime = 7 * 24 * 60 * 60 * 1000L;
    //磁盘剩余空间
    public static volatile long minFreeSpace = -1L;
    //最小上传时间间隔
    public static volatile int uploadTaskMinimumInterval = 180 * 1000;
    //logType限制上传比例
    @VisibleForTesting
    public static volatile double logTypeUploadRate = 0;
    public static volatile boolean closeUploadRetry = false;
    //隐私脱敏开关
    @VisibleForTesting
    public static volatile boolean enablePrivacyFilter = false;
    //分库日志开关
    @VisibleForTesting
    public static volatile boolean separateTypeSpaceEnabled = false;
    //分库日志独立开关
    public static volatile boolean separateTypeSpaceClogan = false;
    //分片日志新增文件逻辑开关
    public static volatile boolean loopShardingFilesEnabled = false;
    //clogan状态上报开关
    public static volatile boolean cloganStatusReportEnabled = false;
    //日志上报文件树开关
    public static volatile boolean enableReportFileInfo = false;
    //logType 用于控制bfe文件树上报
    public static volatile double babelReportFileInfoRate = 0;
    //日志上报文件树延时时间
    public static volatile long delayTimeReportFileInfo = 500;
    //logType 用于控制子进程上报cipstorage下的文件树
    public static volatile double babelReportCacheDirInfoRate = 0;
    //删除子进程旧缓存目录开关
    public static volatile boolean enableDeleteSubProcessOldCacheDirs = false;
    //日志最大队列大小
    public static volatile int maxQueue = 512;
    //打印调用堆栈
    public static volatile boolean printCallStacktrace = false;
    //追踪开关
    public static boolean trackEnabled = false;
    //是否开启分库超限控制
    public static volatile boolean enableTypeSpaceCheck = false;
    /**
     * Read from logan_all_file_size in MiB, so 30 becomes 31457280 bytes.
     */
    public static volatile long allFileSize = 30 * 1048576L;
    //分库配置
    @VisibleForTesting
    public static volatile ConcurrentHashMap<Integer, LoganTypeConfig> typeSpaceConfigs = new ConcurrentHashMap<>();
    //隐私脱敏配置
    @VisibleForTesting
    public static volatile CopyOnWriteArrayList<Pair<Pattern, String>> privacyFilterRules = new CopyOnWriteArrayList<>();
    /**
     * Keyed by process name, with "*" as the fallback entry; filled only by the applyConfig call
     * that first flips configLoaded, and only if that same config enables sub-process logging.
     */
    public static ConcurrentHashMap<String, ProcessSizeConfig> processSizeConfigs = new ConcurrentHashMap<>();
    /**
     * Starts false and is set true once by applyConfig; it is never reset here, so the process
     * size entries are loaded at most once.
     */
    public static final AtomicBoolean configLoaded = new AtomicBoolean(false);
    @VisibleForTesting
    public static volatile boolean babelSpEnabled = false;
    /**
     * Held in milliseconds; the config gives seconds, so 45 becomes 45000.
     */
    public static long babelSpEnableTimeInterval = 30 * 1000L;

    static {
        new CopyOnWriteArrayList<>();
    }

    public static boolean isEnableDeleteSubProcessOldCacheDirs() {
        return enableDeleteSubProcessOldCacheDirs;
    }

    public static double getBabelReportCacheDirInfoRate() {
        return babelReportCacheDirInfoRate;
    }

    /**
     * Tries the exact name, then the "*" entry, and otherwise returns 0, which is also the result
     * for an empty name; the stored long size is narrowed to int. With "*" at 5000 and "push" at
     * 8000, "push" gives 8000 and "web" gives 5000.
     */
    public static int getProcessSize(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return 0;
        }

        if (processSizeConfigs.containsKey(processName)) {
            return (int) processSizeConfigs.get(processName).size;
        } else if (processSizeConfigs.containsKey("*")) {
            return (int) processSizeConfigs.get("*").size;
        }

        return 0;
    }

    /**
     * Uses the same lookup as getProcessSize but returns the shard size.
     */
    public static int getProcessShardSize(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return 0;
        }

        if (processSizeConfigs.containsKey(processName)) {
            return (int) processSizeConfigs.get(processName).shardSize;
        } else if (processSizeConfigs.containsKey("*")) {
            return (int) processSizeConfigs.get("*").shardSize;
        }

        return 0;
    }

    /**
     * Uses the same exact-name-then-"*" lookup and returns false when nothing matches.
     */
    public static boolean isProcessLoopShard(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        if (processSizeConfigs.containsKey(processName)) {
            return processSizeConfigs.get(processName).loopShard;
        } else if (processSizeConfigs.containsKey("*")) {
            return processSizeConfigs.get("*").loopShard;
        }

        return false;
    }

    /**
     * 应用配置到本地
     *
     * @param config JSON 配置
     */
    public static void updateConfig(String config) {
        applyConfig(config);
    }

    /**
     * 主动重新应用配置策略
     */
    public static void reloadConfig() {
        // Re-applies the string returned by PassportUtils.getLoganConfig.
        applyConfig(PassportUtils.getLoganConfig());
    }

    /**
     * Empty input changes nothing. Exceptions are swallowed, and fields are set one at a time, so
     * a failure after parsing starts leaves earlier fields updated and later ones, such as
     * maxQueue and the privacy rules, unchanged.
     */
    public static void applyConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            Logan.getDebug();
            JSONObject obj = new JSONObject(config);
            //是否进行分片
            obj.optBoolean("logan_shard_enable", true);
            // Counts are scaled to bytes: 2 becomes 2 * 1048576 = 2097152.
            shardSingleFileSize = obj.optInt("logan_shard_single_file_size", 2) * 1048576L;
            subProcessEnabled = obj.optBoolean("logan_sub_process_enable", false);
            contentMaxLength = obj.optInt("logan_content_max_length", 102400);
            useThreadPthreadId = obj.optBoolean("logan_thread_num_use_pthread_id", false);
            maxLogFileSize = obj.optInt("logan_maxLogFile", 10) * 1048576L;
            // Days become milliseconds, so 7 gives 604800000; the upload interval goes from
            // seconds to milliseconds, so 180 gives 180000.
            saveTime = obj.optInt("logan_saveTime", 7) * (24 * 60 * 60 * 1000L);
            minFreeSpace = obj.optInt("logan_minFreeSpace", 50) * 1048576L;
            uploadTaskMinimumInterval = obj.optInt("upload_task_minimum_interval", 180) * 1000;
            logTypeUploadRate = obj.optDouble("logan_logType_upload_rate", 0);
            separateTypeSpaceEnabled = obj.optBoolean("logan_separate_type_space_enabled", false);
            separateTypeSpaceClogan = obj.optBoolean("logan_separate_type_space_clogan_enabled", false);
            loopShardingFilesEnabled = obj.optBoolean("logan_loop_sharding_files_enabled", false);
            babelSpEnabled = obj.optBoolean("logan_babel_sp_enable", false);
            babelSpEnableTimeInterval = obj.optLong("logan_babel_sp_enable_time_interval", 30) * 1000L;
            trackEnabled = obj.optBoolean("logan_track_enable", false);
            obj.optBoolean("enable_inner_log_repeat", false);
            cloganStatusReportEnabled = obj.optBoolean("logan_clogan_status_report_enable", false);
            // If report_file_info or deleteSubProcessOldCacheDirs is absent, the fields under it
            // keep their earlier values instead of resetting.
            JSONObject fileInfoObj = obj.optJSONObject("report_file_info");
            if (fileInfoObj != null) {
                babelReportFileInfoRate = fileInfoObj.optDouble("babel_report_file_info_rate", 0);
                enableReportFileInfo = fileInfoObj.optBoolean("enable_report_file_info", false);
                delayTimeReportFileInfo = fileInfoObj.optInt("delay_time_report_file_info", 500);
            }
            JSONObject deleteSubProcessOldObj = obj.optJSONObject("deleteSubProcessOldCacheDirs");
            if (deleteSubProcessOldObj != null) {
                babelReportCacheDirInfoRate = deleteSubProcessOldObj.optDouble("babelReportCacheDirInfoRate", 0);
                enableDeleteSubProcessOldCacheDirs = deleteSubProcessOldObj.optBoolean("enableDeleteSubProcessOldCacheDirs", false);
            }
            // compareAndSet runs first, so the first config to reach this point uses up the flag
            // even when sub-process logging is off, and later configs never load process entries.
            if (configLoaded.compareAndSet(false, true) && subProcessEnabled) {
                JSONArray processSizeSet = obj.optJSONArray("logan_sub_process_size");
                if (processSizeSet != null && processSizeSet.length() > 0) {
                    for (int idx = 0; idx < processSizeSet.length(); idx++) {
                        JSONObject processSizeObj = processSizeSet.getJSONObject(idx);
                        String processName = processSizeObj.optString("process_name", "");
                        long size = processSizeObj.optLong("process_size", 0);
                        // Shard size defaults to size / 5, so 10485760 gives 2097152. Entries with
                        // no name or a size of 0 or less are skipped, and a repeated name
                        // overwrites the earlier entry.
                        long shardSize = processSizeObj.optLong("process_shard_size", size / 5);
                        boolean isLoopShard = processSizeObj.optBoolean("process_enable_loop_shard", false);
                        if (!TextUtils.isEmpty(processName) && size > 0) {
                            processSizeConfigs.put(processName, new ProcessSizeConfig(size, shardSize, isLoopShard));
                        }
                    }
                }
            }
            // Set before the type limits are parsed, because parseTypeSpaceLimits reads it to drop
            // types outside 0..99.
            enableTypeSpaceCheck = obj.optBoolean("logan_enable_type_space_check", false);

            // The map is rebuilt only while it is empty or when Logan.getBeta() is true; otherwise
            // the first loaded limits stay. Between clear and parse, other threads may see an
            // empty or partial map.
            if ((typeSpaceConfigs.isEmpty()) || Logan.getBeta()) {
                typeSpaceConfigs.clear();
                // 更新配置
                parseTypeSpaceLimits(obj.optJSONArray("logan_separate_type_space_limits"));
            }
            maxQueue = obj.optInt("logan_max_queue", 512);
            closeUploadRetry = obj.optBoolean("logan_close_upload_retry", false);
            enablePrivacyFilter = obj.optBoolean("logan_enable_privacy_filter", false);
            printCallStacktrace = obj.optBoolean("print_action_logan_call_stacktrace", false);
            obj.optInt("logan_monitor_content_length", -1);
            allFileSize = obj.optInt("logan_all_file_size", 30) * 1048576L;

            // Parsed rules are appended, then the earlier ones are removed.
            int previousRuleCount = privacyFilterRules.size();
            parsePrivacyFilterRules(obj.optJSONArray("logan_privacy_filter_rules"));
            // With 3 old rules and 2 parsed ones, the list grows to 5 and the first 3 are removed,
            // leaving the new 2; a config without rules empties the list.
            privacyFilterRules.subList(0, previousRuleCount).clear();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Appends one compiled pattern and replacement per entry, skipping non-objects and empty
     * regexes. The regex is trimmed but the replacement is not, a missing replace becomes an empty
     * string, and a bad regex is printed and skipped. It never removes rules, so callers must drop
     * the old ones themselves.
     */
    @VisibleForTesting
    public static void parsePrivacyFilterRules(JSONArray rules) {
        if (rules == null || rules.length() == 0) {
            return;
        }

        for (int i = 0; i < rules.length(); i++) {
            JSONObject obj = rules.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            String strPattern = obj.optString("regex");
            String replacement = obj.optString("replace");
            if (!TextUtils.isEmpty(strPattern)) {
                try {
                    privacyFilterRules.add(new Pair<>(Pattern.compile(strPattern.trim()), replacement));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores one LoganTypeConfig per type, with a repeated type replacing the earlier one, and
     * calls loadOverSizeSwitch for each stored type; a missing type or size reads as 0. With
     * enableTypeSpaceCheck on, types outside 0..99 are skipped. The single file size defaults to
     * size / 5, so 5242880 gives 1048576.
     */
    @VisibleForTesting
    public static void parseTypeSpaceLimits(JSONArray limits) {
        if (limits == null || limits.length() == 0) {
            return;
        }

        for (int i = 0; i < limits.length(); i++) {
            JSONObject obj = limits.optJSONObject(i);
            if (obj != null) {
                int type = obj.optInt("type");
                if (enableTypeSpaceCheck && (type < 0 || type > 99)) {
                    continue;
                }
                long sizeLimit = obj.optLong("size");
                long singleFileSize = obj.optLong("logan_shard_single_file_size", sizeLimit / 5);
                boolean loopSharding = obj.optBoolean("logan_loop_sharding_files_enabled", false);

                typeSpaceConfigs.put(type, new LoganTypeConfig(type, sizeLimit, singleFileSize, loopSharding));
                LogSwitchManager.loadOverSizeSwitch(type);
            }
        }
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public static ConcurrentHashMap<Integer, LoganTypeConfig> getTypeSpaceConfigs() {
        return typeSpaceConfigs;
    }

    public static boolean isSeparateTypeSpaceEnabled() {
        return separateTypeSpaceEnabled;
    }

    /**
     * True only when the independent separation flag is on and the type has a limit entry.
     */
    public static boolean isTypeSpaceSeparated(int type) {
        return separateTypeSpaceClogan && typeSpaceConfigs.containsKey(type);
    }

    public static boolean isSeparateTypeSpaceClogan() {
        return separateTypeSpaceClogan;
    }

    /**
     * When there is no "*" entry, processName must be non-null, because ConcurrentHashMap rejects
     * null keys.
     */
    public static boolean isSubProcessLogEnabled(String processName) {
        return subProcessEnabled && (processSizeConfigs.containsKey("*") || processSizeConfigs.containsKey(processName));
    }

    public static long getAllFileSize() {
        return allFileSize;
    }

    public static long getMaxLogFileSize() {
        return maxLogFileSize;
    }

    public static long getMinFreeSpace() {
        return minFreeSpace;
    }

    public static long getSaveTime() {
        return saveTime;
    }

    public static long getShardSingleFileSize() {
        return shardSingleFileSize;
    }

    public static double getLogTypeUploadRate() {
        return logTypeUploadRate;
    }

    public static boolean isBabelSpEnabled() {
        return babelSpEnabled;
    }

    public static long getBabelSpEnableTimeInterval() {
        return babelSpEnableTimeInterval;
    }

    public static boolean isCloganStatusReportEnabled() {
        return cloganStatusReportEnabled;
    }

    public static boolean isEnableReportFileInfo() {
        return enableReportFileInfo;
    }

    public static double getBabelReportFileInfoRate() {
        return babelReportFileInfoRate;
    }

    public static long getDelayTimeReportFileInfo() {
        return delayTimeReportFileInfo;
    }

    public static boolean isLoopShardingFilesEnabled() {
        return loopShardingFilesEnabled;
    }
}
