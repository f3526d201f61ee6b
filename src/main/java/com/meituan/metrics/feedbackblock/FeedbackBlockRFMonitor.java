/*
 * Tracks, per Activity hash code, the largest frame time (F) and response time (R), the latest
 * finite average F, and capped lists plus counts of negative F/R samples. It turns them into a
 * reporting tag map. updateMaxFValue and updateMaxRValue write into the two static maps,
 * getFeedbackRfTags reads a snapshot of them, and clearActivity drops an Activity's entries. Every
 * shown read or write of either map happens while holding the rfTags lock. The two
 * create-if-absent getters take no lock themselves, so they must be called inside it.
 */
package com.meituan.metrics.feedbackblock;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.sampler.fps.ScrollHitchEvent;
import com.meituan.metrics.util.PageTagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackBlockRFMonitor {

    /**
     * Maps an Activity hash code to its tag map (maxFValue, avgFValue, maxRValue). Its monitor is
     * the single lock for both static maps.
     */
    public static final HashMap rfTags = new HashMap();
    /**
     * Keyed by the same Activity hash codes as rfTags and holding NegativeRfInfo values; an entry
     * is created only when a negative sample arrives.
     */
    public static final HashMap negativeStats = new HashMap();
    /**
     * Serializes the whole rfTags map into the nested info block built by getFeedbackRfTags.
     */
    public final Gson gson;
    public FeedbackBlockRFMonitor() {
        gson = new Gson();
        Logger2.d("RCF", new Object[]{"FeedbackBlockRFMonitor: ", "FeedbackBlockRFMonitor()"});
    }

    /**
     * The holder class is initialized on the first call, which the JVM does only once, so every
     * caller gets the same instance.
     */
    public static FeedbackBlockRFMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 按 Activity 存储的负面 F/R 明细与计数
     */
    public static final class NegativeRfInfo {
        public final ArrayList negativeFValues = new ArrayList<>();
        /**
         * Counts keep growing after the detail list reaches its limit; with a limit of 3 and five
         * negative samples, the list holds 3 and the count is 5.
         */
        public int negativeFCount = 0;

        public final ArrayList negativeRValues = new ArrayList<>();
        public int negativeRCount = 0;
    }

    /**
     * 清理指定 Activity 在 rfTags 与 negativeStats 中的数据。
     *
     * @param activityHash 要清理数据的 Activity Hash
     */
    public final void clearActivity(int activityHash) {
        // Both maps are cleared under the same lock, so a reader never sees one entry without the
        // other.
        synchronized (rfTags) {
            rfTags.remove(activityHash);
            negativeStats.remove(activityHash);
            Logger2.d("RCF", new Object[]{"FeedbackBlockRFMonitor: ", "clean: activityHash=", activityHash, " rfTags=", rfTags});
        }
    }

    public final Map<String, Object> getFeedbackRfTags(int activityHash) {
        Map<String, Object> tags = new HashMap<>();
        // The string placeholders remain only when the Activity has no recorded value for that
        // key; putAll below overwrites them.
        tags.put("avgFValue", "null");
        tags.put("maxFValue", "null");
        tags.put("maxRValue", "null");

        // 嵌套在 feedback_block_rf_info 下的字段
        Map<String, Object> rfInfoExtension = new HashMap<>();

        // 初始化核心字段
        rfInfoExtension.put("activityHash", activityHash);
        rfInfoExtension.put("rf_feedback_block", MetricsConfigManager.getInstance().getRfFeedbackBlock());
        rfInfoExtension.put("isFeedbackBlockSample", PageTagUtils.isFeedbackBlockSample());

        synchronized (rfTags) {

            // Serializes every Activity's tags, not just this one, and does so under the lock so
            // updates cannot change the map mid-serialization.
            rfInfoExtension.put("rfTags", gson.toJson(rfTags));

            tags.put("feedback_block_rf_info", rfInfoExtension);

            Map<String, Object> activityTags = (Map<String, Object>) rfTags.get(activityHash);
            if (activityTags != null) {
                tags.putAll(activityTags);
            }

            // 取出负面数据，聚合到 tags 顶层
            NegativeRfInfo stats = (NegativeRfInfo) negativeStats.get(activityHash);

            // Detail lists are added only when non-empty, while the two counts below are always
            // present and default to 0.
            if (stats != null) {
                // 只有当有数据时，才放入明细字段
                if (!stats.negativeFValues.isEmpty()) {
                    // A copy goes into the map, so later appends do not show through in the
                    // returned tags.
                    tags.put("negativeFDetails", new ArrayList<>(stats.negativeFValues));
                }
                if (!stats.negativeRValues.isEmpty()) {
                    tags.put("negativeRDetails", new ArrayList<>(stats.negativeRValues));
                }
            }

            // 默认计数为 0
            int fCount = stats != null ? stats.negativeFCount : 0;
            int rCount = stats != null ? stats.negativeRCount : 0;
            tags.put("negativeFCnt", fCount);
            tags.put("negativeRCnt", rCount);

        }
        // Logged after leaving the lock; the returned map is built fresh on each call, so it is
        // not the monitor's own state.
        Logger2.d("RCF", new Object[]{"FeedbackBlockRFMonitor: ", "getFeedbackRfTags: activityHash=", activityHash, " result=", tags});
        return tags;
    }

    public static final class InstanceHolder {
        public static final FeedbackBlockRFMonitor INSTANCE = new FeedbackBlockRFMonitor();
    }

    /**
     *  抽离的 Getter
     * - 职责：如果不存在则创建并存入 negativeStats，返回非空对象
     * - 使用场景：专供 updateMaxFValue 和 updateMaxRValue 使用
     */
    public final NegativeRfInfo getNegativeStats(int activityHash) {
        // Not synchronized: callers hold the rfTags lock, so concurrent calls cannot create two
        // containers for one hash.
        NegativeRfInfo stats = (NegativeRfInfo) negativeStats.get(activityHash);
        if (stats == null) {
            stats = new NegativeRfInfo();
            negativeStats.put(activityHash, stats);
        }
        return stats;
    }

    /**
     * 抽离的 Getter：如果不存在则创建并存入
     * <p>
     * - 使用场景：专供 updateMaxFValue 和 updateMaxRValue 使用
     */
    public final Map<String, Object> getActivityTags(int activityHash) {
        // Same create-if-absent pattern on rfTags, also relying on the caller holding the rfTags
        // lock.
        Map<String, Object> tags = (Map<String, Object>) rfTags.get(activityHash);
        if (tags == null) {
            tags = new HashMap<>();
            rfTags.put(activityHash, tags);
        }
        return tags;
    }

    /**
     * 更新指定Activity的最大FValue
     */
    public final void updateMaxFValue(Activity activity, ScrollHitchEvent event) {
        if (activity == null) {
            return;
        }
        // The key is the hash code, so distinct Activity objects with equal hash codes share one
        // entry until clearActivity removes it.
        int activityHash = activity.hashCode();
        synchronized (rfTags) {
            // 使用抽离的 getter
            Map<String, Object> tags = getActivityTags(activityHash);
            long currentFrameTime = event.maxFrameTime;
            double avgFValue = event.getMetricValue();
            // Stored maxima are boxed Long values written only here, so the cast holds. With a
            // stored 40 and a frame time of 32, the value stays 40.
            long maxFValue = tags.get("maxFValue") != null ? (long) tags.get("maxFValue") : 0L;
            long newMaxFValue = Math.max(currentFrameTime, maxFValue);
            tags.put("maxFValue", newMaxFValue);

            // A NaN or infinite metric leaves the previous average in place; otherwise the latest
            // event's average replaces it rather than being combined with it.
            if (!Double.isNaN(avgFValue) && !Double.isInfinite(avgFValue)) {
                tags.put("avgFValue", avgFValue);
            }

            // 负面收集 (调用 Event 的排空方法)
            if (MetricsConfigManager.getInstance().isNegativeRfCollectEnabled()) {
                ScrollHitchEvent.DrainResult result = event.drainNegativeFValues();

                if (result.count > 0) {
                    // 获取 Stats 容器
                    NegativeRfInfo stats = getNegativeStats(activityHash);

                    int rateLimit = MetricsConfigManager.getInstance().getNegativeDetailLimit();
                    // Example: with a limit of 10, 8 values kept and 5 drained, remaining is 2, so
                    // the first two drained values are appended. At or over the limit, nothing is
                    // appended.
                    int remaining = rateLimit - stats.negativeFValues.size();
                    if (remaining > 0 && !result.values.isEmpty()) {
                        List<Long> values = result.values;
                        if (!values.isEmpty()) {
                            // 1. 确定需要截取的个数 (受限于 剩余配额 和 实际数据量)
                            int countToAdd = Math.min(remaining, values.size());

                            // 2. 总是从头部开始截取
                            List<Long> addedSublist = values.subList(0, countToAdd);
                            // 3. 添加到目标列表
                            stats.negativeFValues.addAll(addedSublist);
                        }
                    }
                    // Added even when the details were capped, so the count reflects all drained
                    // negative samples.
                    stats.negativeFCount += result.count;
                }
            }

            Logger2.d("RCF", new Object[]{"FeedbackBlockRFMonitor: ", "updateMaxFValue: activity=", activity, " activityHash=", activityHash, " frameTime=", currentFrameTime, " avgFValue=", avgFValue, " rfTags=", rfTags});
        }
    }

    /**
     * 更新指定Activity的最大RValue
     */
    public final void updateMaxRValue(Activity activity, long responseTime) {
        if (activity == null) {
            return;
        }
        int activityHash = activity.hashCode();
        synchronized (rfTags) {
            Map<String, Object> tags = getActivityTags(activityHash);
            // Keeps the larger of the new response time and the stored maximum, starting from 0
            // when none is stored.
            tags.put("maxRValue", Math.max(responseTime, tags.get("maxRValue") != null ? (Long) tags.get("maxRValue") : 0L));
            if(MetricsConfigManager.getInstance().isNegativeRfCollectEnabled()){
                // Only times strictly above the threshold count as negative; a time equal to it is
                // ignored.
                if(responseTime > MetricsConfigManager.getInstance().getNegativeRThreshold()){
                    // 获取 Stats 容器
                    NegativeRfInfo stats = getNegativeStats(activityHash);

                    // 收集明细 (限流)
                    int rateLimit = MetricsConfigManager.getInstance().getNegativeDetailLimit();
                    if (stats.negativeRValues.size() < rateLimit) {
                        stats.negativeRValues.add(responseTime);
                    }
                    // Incremented regardless of the detail cap, matching how negative F counts are
                    // kept.
                    stats.negativeRCount++;
                }
            }
            Logger2.d("RCF", new Object[]{"FeedbackBlockRFMonitor: ", "updateMaxRValue: activity=", activity, " activityHash=", activityHash, "responseTime=", responseTime, " rfTags=", rfTags});
        }
    }
}
