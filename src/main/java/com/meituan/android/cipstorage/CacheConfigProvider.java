/*
 * Supplies the storage cleanup settings: per-business path configs, LRU groups, predownload
 * settings, zombie-file lists, reporting switches and limits. The three nested classes are plain
 * holders that providers fill in and cleaners read. DefaultCacheConfigProvider answers every query
 * with empty maps or fixed defaults, and turns reporting on only when CIPSGlobals.debugEnabled is
 * set. CipsStrategyController extends that default and replaces most answers with values from a
 * remote strategy config, falling back to these defaults when a key is absent.
 */
package com.meituan.android.cipstorage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * storage cleanup config support
 *
 */
public interface CacheConfigProvider {
    /**
     * business custom config support
     *
     */
    final class BusinessConfig {
        public final long size;
        /**
         * The three path arrays are stored as passed, with no copy, so later changes to the
         * caller's arrays show through here.
         */
        public final String[] configPaths;
        public final String[] dataPaths;
        public final String[] cachePaths;
        public final boolean clearDataEnabled;
        public final boolean clearCacheEnabled;
        /**
         * Neither constructor sets the three keyTo maps, so they stay null until some caller
         * assigns them.
         */
        public Map<String, Set<String>> keyToFiles;
        public Map<String, Set<String>> keyToDirs;
        public Map<String, Set<String>> keyToCaches;

        public BusinessConfig(long size, String[] configPaths, String[] dataPaths, boolean clearDataEnabled, String[] cachePaths, boolean clearCacheEnabled) {
            this.size = size;
            this.configPaths = configPaths;
            this.dataPaths = dataPaths;
            this.clearDataEnabled = clearDataEnabled;
            this.cachePaths = cachePaths;
            this.clearCacheEnabled = clearCacheEnabled;
        }
    }

    /**
     * lru config support
     *
     */
    final class LruGroupConfig {
        public boolean enabled;
        public CIPSStrategy.LRUConfig lflsConfig;
        public CIPSStrategy.LRUConfig normalConfig;
        public CIPSStrategy.LRUConfig lfConfig;
        public CIPSStrategy.LRUConfig mfConfig;
        public CIPSStrategy.LRUConfig hfConfig;
        public List<String> whitelist;
        /**
         * This shorter constructor leaves lfConfig, mfConfig and hfConfig null, so readers must
         * handle null tiers.
         */
        public LruGroupConfig(boolean enabled, CIPSStrategy.LRUConfig lflsConfig, CIPSStrategy.LRUConfig normalConfig, List<String> whitelist) {
            this.enabled = enabled;
            this.lflsConfig = lflsConfig;
            this.normalConfig = normalConfig;
            this.whitelist = whitelist;
        }
        public LruGroupConfig(boolean enabled, CIPSStrategy.LRUConfig lflsConfig, CIPSStrategy.LRUConfig normalConfig, CIPSStrategy.LRUConfig lfConfig, CIPSStrategy.LRUConfig mfConfig, CIPSStrategy.LRUConfig hfConfig, List<String> whitelist) {
            this.enabled = enabled;
            this.lflsConfig = lflsConfig;
            this.normalConfig = normalConfig;
            this.lfConfig = lfConfig;
            this.mfConfig = mfConfig;
            this.hfConfig = hfConfig;
            this.whitelist = whitelist;
        }
    }

    /**
     * Predownload config support
     *
     */
    final class PredownloadConfig {
        /**
         * -1 until setDuration is called; parsePredownloadConfigs also uses -1 when a config has
         * no "duration".
         */
        public int duration = -1;
        /**
         * getWhiteList returns this same set, not a copy, so callers that change the returned set
         * change this config.
         */
        public final HashSet<String> whiteList = new HashSet<>();
        public boolean enabled;

        public final int getDuration() {
            return duration;
        }

        public final HashSet<String> getWhiteList() {
            return whiteList;
        }

        public final boolean isEnabled() {
            return enabled;
        }

        public final void setDuration(int duration) {
            this.duration = duration;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Each array element goes into the set, so duplicates collapse. The array itself must not
         * be null, because Arrays.asList cannot wrap a null array.
         */
        public final void addWhiteList(String[] value) {
            whiteList.addAll(Arrays.asList(value));
        }
    }

    /**
     * Fallback provider: every map it returns is empty, the LRU default is fixed, and the report
     * switches follow CIPSGlobals.debugEnabled.
     */
    class DefaultCacheConfigProvider implements CacheConfigProvider {
        /**
         * One shared immutable empty list, returned by every call to getZombieFiles.
         */
        public static final List<String> emptyZombieFiles = Collections.emptyList();

        @Override
        public Map<String, BusinessConfig> getBusinessConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, LruGroupConfig> getBusinessLruConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public LruGroupConfig getDefaultLruConfig() {
            // The arguments follow the order CipsStrategyController.createLruConfig uses: maxSize
            // 0, duration 1, no whitelist, strategy "duration_lru". The same object serves as both
            // the lfls and the normal config, and the lf, mf and hf tiers stay null.
            CIPSStrategy.LRUConfig config = new CIPSStrategy.LRUConfig(0, 1, null, "duration_lru");
            return new LruGroupConfig(true, config, config, null);
        }

        @Override
        public void flush() {

        }

        @Override
        public List<String> getZombieFiles() {
            return emptyZombieFiles;
        }

        @Override
        public Map<String, PredownloadConfig> getPredownloadConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, Integer> getOwnerReportConfigs() {
            // Only debug builds get this fixed path-to-number map, built fresh on each call;
            // release builds get an empty map.
            if (CIPSGlobals.debugEnabled) {
                HashMap<String, Integer> res = new HashMap<>();
                res.put("/internal/files/cips/common/mrn_default/assets/mrn_dio", 1);
                res.put("/internal/files/cips/common/mrn_default/assets/mrn_attachment", 1);
                res.put("/internal/files/cips/common/mrn_cache/code_cache", 1);
                res.put("/internal/files/cips/common/mtplatform_mmp/assets/hera/app", 1);
                res.put("/internal/files/cips/common/mtplatform_mmp/assets/hera/framework/pkgsource", 1);
                res.put("/internal/files/cips/common/mtplatform_msc/assets/PackageAttachment", 1);
                res.put("/internal/files/cips/common/ddload/assets/msc", 1);
                res.put("/internal/files/cips/common/ddload/assets/mscsdk", 1);
                res.put("/internal/files/cips/common/ddload/assets/titansx", 1);
                res.put("/internal/files/cips/common/ddload/assets/game", 1);
                res.put("/internal/files/cips/common/mtplatform_mgc/assets/MtGame/gameCache", 1);
                res.put("/internal/files/cips/common/mtplatform_mgc/assets/MtGame/images/capture", 1);
                res.put("/internal/files/cips/common/wm_mach/assets/mach/template/prod", 2);
                res.put("/internal/files/cips/common/wm_mach/assets/machpro/template/prod", 2);
                return res;
            }
            return Collections.emptyMap();
        }

        @Override
        public double getReportRate() {
            // The sampling rate is 1 in debug builds and 0 otherwise, so release builds report
            // nothing unless a subclass overrides it.
            return CIPSGlobals.debugEnabled ? 1 : 0;
        }

        @Override
        public boolean isOneTouchCleanEnabled() {
            return false;
        }

        @Override
        public CIPSStrategy.LowFreqConfig getLflsTransConfig(){
            return null;
        }

        @Override
        public <T> T getOption(String key, T def){
            return def;
        }

        @Override
        public long getConfigLimit() {
            // 51200 equals 50 * 1024, the same default CipsStrategyController uses for
            // "configLimit".
            return 51200L;
        }

        @Override
        public boolean isLruCleanReportEnabled() {
            return CIPSGlobals.debugEnabled;
        }

        @Override
        public boolean isFileDownloadReportEnabled() {
            return CIPSGlobals.debugEnabled;
        }

        @Override
        public long getCacheCleanMinInterval() {
            // The value is in seconds: 7 * 24 * 3600 = 604800.
            return 604800L; // 默认7天
        }
    }

    /**
     * 默认lru config支持
     */
    LruGroupConfig getDefaultLruConfig();

    /**
     * lru config支持
     */
    Map<String, LruGroupConfig> getBusinessLruConfigs();

    /**
     * 业务自定义配置路径支持
     */
    Map<String, BusinessConfig> getBusinessConfigs();

    /**
     * zombie files支持
     */
    List<String> getZombieFiles();

    /**
     * 预下载文件配置支持
     */
    Map<String, PredownloadConfig> getPredownloadConfigs();

    /**
     * 上报采样率
     */
    double getReportRate();

    /**
     * owner维度上报配置
     */
    Map<String, Integer> getOwnerReportConfigs();

    /**
     * 配置变更后刷新
     */
    void flush();

    /**
     * 用户一键清理的开关
     */
    boolean isOneTouchCleanEnabled();

    /**
     * 获取低频清理业务数据配置
     */
    CIPSStrategy.LowFreqConfig getLflsTransConfig();

    /**
     * 获取透传配置
     */
    <T> T getOption(String key, T def);

    /**
     * 获取CIPS管理文件总的磁盘限制大小
     */
    long getConfigLimit();

    /**
     * 是否上报lruClean事件
     */
    boolean isLruCleanReportEnabled();

    /**
     * 是否上报cipsm.filedownload事件
     */
    boolean isFileDownloadReportEnabled();

    /**
     * lru缓存自动清理的间隔，单位为秒
     * @return 清理间隔时间（秒）
     */
    long getCacheCleanMinInterval();
}
