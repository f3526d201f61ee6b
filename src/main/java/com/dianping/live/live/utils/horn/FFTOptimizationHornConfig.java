/*
 * Holds remote switch settings for first-frame optimization per bundle, plus the background-pause
 * policy for players. Per-bundle rules arrive as a list of JSON strings, which reloadConfig queues
 * without parsing. findSwitchRule parses them lazily on lookup and caches each result by bundle
 * name, and every per-bundle flag check goes through it. A flag is on only when it is the exact
 * string "1".
 */
package com.dianping.live.live.utils.horn;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FFTOptimizationHornConfig extends BaseHornConfig<FFTOptimizationHornConfig.Config> {

    /**
     * Parsed rules keyed by bundle name. This also holds the default rules stored for bundles that
     * have no configured entry.
     */
    private final Map<String, SwitchRule> switchRules = new ConcurrentHashMap<>();
    /**
     * Raw JSON rule strings not yet parsed. An entry leaves once it parses with a bundle name, or
     * once it proves malformed.
     */
    private final List<String> pendingRules = new CopyOnWriteArrayList<>();

    public FFTOptimizationHornConfig(String fileName, Class<? extends Config> clazz) {
        super(fileName, clazz);
        // Fills pendingRules from the config that the base constructor loaded.
        reloadConfig();
    }

    @Override
    protected void reloadConfig() {
        // Both caches are cleared before refilling, so rules from an earlier config cannot survive
        // a reload.
        switchRules.clear();
        pendingRules.clear();
        pendingRules.addAll(getConfig().fftAndroidSwitchNew);
    }

    public boolean isFirstChannelFftEnabled(String bundleName) {
        return "1".equals(findSwitchRule(bundleName).fftSwitchInChannelFirst);
    }

    public boolean isOtherChannelFftEnabled(String bundleName) {
        return "1".equals(findSwitchRule(bundleName).fftSwitchInChannelOther);
    }

    public boolean isPlaybackFftEnabled(String bundleName) {
        return "1".equals(findSwitchRule(bundleName).fftSwitchInChannelPlayback);
    }

    public boolean isFftOpen(String bundleName) {
        return "1".equals(findSwitchRule(bundleName).open);
    }

    /**
     * A missing pause config means pause, and an empty key follows needPauseWhenBackground.
     * Otherwise pausing needs that flag on and the key absent from pauseBlackList. Example: with
     * the flag true and blacklist ["a"], key "a" gives false and key "b" gives true.
     */
    public boolean shouldPauseInBackground(String businessKey) {
        PlayerBackgroundPauseConfig pauseConfig = getConfig().playerBackgroundPauseConfig;
        if (null == pauseConfig) {
            return true;
        }
        boolean needPauseWhenBackground = pauseConfig.needPauseWhenBackground;
        List<String> pauseBlackList = pauseConfig.pauseBlackList;
        if (TextUtils.isEmpty(businessKey)) {
            return needPauseWhenBackground;
        }
        if (needPauseWhenBackground) {
            return pauseBlackList == null || !pauseBlackList.contains(businessKey);
        } else {
            return false;
        }
    }

    /**
     * On a cache miss, parses pending strings in order, caches every rule that has a bundle name,
     * and stops at the first match. Entries that parse to null or lack a bundle name stay pending.
     * If another lookup later parses a duplicate for a bundle, that duplicate replaces the cached
     * rule.
     */
    private SwitchRule findSwitchRule(String bundleName) {
        SwitchRule rule = switchRules.get(bundleName);
        if (rule == null) {
            List<String> removeQueue = new ArrayList<>();
            for (String ruleStr : pendingRules) {
                SwitchRule parsedRule;
                try {
                    parsedRule = gson.fromJson(ruleStr, SwitchRule.class);
                } catch (JsonParseException e) {
                    // A malformed entry can never parse, so it is dropped from pendingRules.
                    removeQueue.add(ruleStr);
                    continue;
                }
                if (parsedRule != null && parsedRule.bundleName != null) {
                    switchRules.put(parsedRule.bundleName, parsedRule);
                    removeQueue.add(ruleStr);
                    if (parsedRule.bundleName.equals(bundleName)) {
                        rule = parsedRule;
                        break;
                    }
                }
            }
            // Matched and malformed strings are removed in one batch after the scan.
            pendingRules.removeAll(removeQueue);
        }

        // When no rule is found, a default rule with all flags null is cached. Every flag check
        // then answers false, and later lookups for this bundle skip parsing.
        if (rule == null) {
            rule = new SwitchRule();
            rule.bundleName = bundleName;
            switchRules.put(bundleName, rule);
        }
        return rule;
    }

    /**
     * Gson fills this through its no-arg constructor, so keys missing from the remote JSON keep
     * the field defaults below.
     */
    @Keep
    public static class Config {

        /**
         * Each element is one JSON object string, decoded on demand into SwitchRule.
         */
        @SerializedName("fft_android_switch_new")
        public List<String> fftAndroidSwitchNew = new ArrayList<>();

        //直播列表引导
        @SerializedName("live_list_guide_enabled")
        public boolean liveListGuideEnabled = true;

        @SerializedName("live_list_guide_time")
        public int liveListGuideTime = 4;

        @SerializedName("live_list_guide_wait_time")
        public int liveListGuideWaitTime = 5;


        @SerializedName("caixiPikeSwitch")
        public boolean caixiPikeSwitch;
        //播放器复用开关
        @SerializedName("share_player_enable")
        public boolean sharePlayerEnable = true;
        //播放器退后台停止拉流开关
        @SerializedName("player_background_pause_on")
        public boolean playerBackgroundPauseOn = false;
        //播放器退后台停止拉流配置
        @SerializedName("player_background_pause_config")
        public PlayerBackgroundPauseConfig playerBackgroundPauseConfig;

        @SerializedName("fft_type")
        public List<String> fftType = new ArrayList<>();

        //是否关闭嵌套滑动
        @SerializedName("close_nest_scroll")
        public boolean closeNestScroll = false;

        @SerializedName("attention_url")
        public String attentionUrl = "";
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once,
     * giving a single lazily created instance.
     */
    private static class InstanceHolder {
        private static final FFTOptimizationHornConfig INSTANCE = new FFTOptimizationHornConfig("live_fft_optimization_switch", Config.class);
    }

    public static FFTOptimizationHornConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 播放器退后台暂停配置
     */
    @Keep
    static class PlayerBackgroundPauseConfig {
        /**
         * When these keys are absent, Gson leaves the flag false and the list null.
         */
        @SerializedName("needPauseWhenBackground")
        boolean needPauseWhenBackground;

        @SerializedName("pauseBlackList")
        List<String> pauseBlackList;

    }

    @Keep
    static class SwitchRule {
        @SerializedName("bundleName")
        String bundleName;

        @SerializedName("open")
        String open;

        @SerializedName("onlyCold")
        String onlyCold = "1";

        @SerializedName("fftSwitchInChannelFirst")
        String fftSwitchInChannelFirst;

        @SerializedName("fftSwitchInChannelOther")
        String fftSwitchInChannelOther;

        @SerializedName("fftSwitchInChannelPlayback")
        String fftSwitchInChannelPlayback;
    }
}
