/*
 * Measures how much of a scroll's time is lost to slow frames and turns that into a hitch ratio
 * for one page. Native frame costs arrive through addFrameCost. Web or JS frame gaps are buffered
 * in frameMap by recordWebFrameData while webScrollFlag is set, and are summed only for the window
 * reported to setJSScrollStateTime. finishRecording turns wall time and expected frame time into
 * scrollHitchRatio, and getDetails, convertToJson and getBizPageScrollHitchEvents report it, split
 * per business module or business page where configured. A shared single-thread timer closes web
 * collection after five seconds, and over-threshold frame costs are kept under a lock until
 * drainNegativeFValues takes them.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.FrameMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.MapProvider;
import com.meituan.metrics.sampler.BaseSampler;
import com.meituan.metrics.sampler.MetricSampleManager;
import com.meituan.metrics.util.PageTagUtils;
import com.meituan.metrics.util.MetricsJson;
import com.meituan.metrics.view.event.ViewEventRecorder;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance covers one recording session. Callers feed frames, call finishRecording, read the
 * results, then call reset before reuse.
 */
public class ScrollHitchEvent extends FpsEvent {

    public long frameStartTime;

    /**
     * Reported unchanged under "costMs" by getDetails. This class never assigns it.
     */
    public long costMs;

    public String jsPageNickname;

    /**
     * Volatile because the timer task on the executor thread clears it while recordWebFrameData
     * reads it on the caller's thread.
     */
    public volatile boolean webScrollFlag;

    /**
     * Holds the tags from the most recent setJSScrollStateTime call, including null.
     */
    public Map<String, Object> jsTags;

    public boolean isFirstLoadMSCPage;

    /**
     * Taken from the "triggerMetrics" tag only when its value is a Float, truncated: 2.7f becomes
     * 2.
     */
    public int triggerMetrics;

    public long maxJankFrameTime;//单帧超出正常帧耗时的最大值

    public long maxFrameTime;//单帧最高耗时

    public String mscPageNickname;

    public int pageEnterSamplingType;

    public WeakReference<Activity> activityReference;

    public boolean isWebMixPage;

    public boolean isWebpage;

    public long maxSingleDiffTime;

    //debug日志
    public int frameCountNewDebug;

    /**
     * Holds the JS window from the last setJSScrollStateTime call. finishRecording treats a start
     * above 0 with an end of 0 as a scroll that never reported its end.
     */
    private long scrollStartTime;//按照滑动状态来记录
    private long scrollEndTime;

    /**
     * Summed on every JS call and averaged by getAvgOffSetTime together with jsScrollCount.
     */
    private long offsetTotalTime;

    private int jsScrollCount;

    /**
     * These three settings are read once in the constructor, so a config change affects only
     * events created afterwards.
     */
    private final boolean negativeValuesEnable;
    private final int negativeFThreshold;
    private final int negativeValuesMaxCount;
    /**
     * Capped at negativeValuesMaxCount entries, in milliseconds. Every access locks on this list,
     * and that same lock also guards negativeFCount.
     */
    private final List<Long> negativeFValues;
    /**
     * Counts every over-threshold frame, including those dropped by the cap, so it can exceed
     * negativeFValues.size().
     */
    private int negativeFCount;
    /**
     * Stays null unless the API level is N or higher and the static flag was true when this event
     * was built.
     */
    private FrameMetricsAggregator frameMetricsAggregator;

    /**
     * Written by the config listener and read only in the constructor. Events built before the
     * first config callback see the default false.
     */
    private static boolean frameMetricsAggregatorEnable;

    static {
        // The listener is registered once per class load and copies the flag on every config
        // change.
        MetricXConfigManager.getInstance().register(new MetricXConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigChanged(@NonNull MetricXConfigBean metricXConfigBean) {
                frameMetricsAggregatorEnable = metricXConfigBean.frameMetricsAggregatorEnable;
            }
        });
    }

    /**
     * The Activity is held weakly so a pending event does not keep a destroyed screen alive.
     * getDetails and createBizPageScrollHitchEvent treat a cleared reference as absent.
     */
    public ScrollHitchEvent(String hitchType, String activityPageName, int maxFrameCount, Activity activity) {
        super(hitchType, activityPageName, maxFrameCount);
        negativeFValues = new ArrayList<>();
        negativeFCount = 0;
        activityReference = new WeakReference<>(activity);
        negativeValuesEnable = MetricsConfigManager.getInstance().isNegativeValuesEnable();
        negativeFThreshold = MetricsConfigManager.getInstance().getNegativeFThreshold();
        negativeValuesMaxCount = MetricsConfigManager.getInstance().getNegativeValuesMaxCount();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && frameMetricsAggregatorEnable) {
            frameMetricsAggregator = new FrameMetricsAggregator(FrameMetricsAggregator.TOTAL_DURATION
                    | FrameMetricsAggregator.INPUT_DURATION
                    | FrameMetricsAggregator.LAYOUT_MEASURE_DURATION
                    | FrameMetricsAggregator.DELAY_DURATION
                    | FrameMetricsAggregator.ANIMATION_DURATION);
        }
    }

    /**
     * Maps a web frame timestamp to its gap from the previous frame in nanoseconds. A repeated
     * timestamp overwrites the earlier gap. The concurrent map is needed because the timer thread
     * clears it.
     */
    private ConcurrentHashMap<Long, Long> frameMap = new ConcurrentHashMap<>();
    /**
     * Static, so every event shares one worker thread. The five-second clear tasks of different
     * events queue on it.
     */
    private static final ScheduledExecutorService webScrollModelExecutorService =
            Jarvis.newSingleThreadScheduledExecutor("WebScrollModel");
    private ScheduledFuture<?> webScrollModelFuture;
    /**
     * Counts only web frames that fall inside a JS window. finishRecording uses it to give mixed
     * pages their expected web frame time.
     */
    private int webFrameCount;

    /**
     * Sum of real frame costs in nanoseconds, native and in-window web. It is the denominator of
     * calcRatio.
     */
    private long scrollWallTime;
    /**
     * Sum of ideal frame costs in nanoseconds. Native frames add normalFrameCostNanos each. Web
     * frames get theirs from frame counts in finishRecording.
     */
    private long scrollNormalFrameTime;
    private long scrollNormalFrameTimeDebug;
    private int frameCountNew;

    private long costTimeNanosDebug;//线上debug耗时数据

    private static final String BIZ_MODULE_UNKNOWN = "biz_unknown";

    /**
     * Module that the next recorded frames are charged to. A null or empty value becomes
     * biz_unknown.
     */
    private String scrollBizModule;

    /**
     * Per-module totals, keyed by scrollBizModule or biz_unknown. They are filled only when module
     * scrolling is enabled for this page name.
     */
    private final Map<String, BizModuleScrollInfo> bizModuleScrollTime = new ConcurrentHashMap<>();

    private long firstScrollStartTime;

    /**
     * Opens a fresh five-second web collection window. The old timer is cancelled first, so only
     * one clear task is pending for this event.
     */
    public void setNativeScroll(boolean isWebpage) {
        this.isWebpage = isWebpage;
        cancelTimer();
        this.webScrollFlag = true;
        startTimerAndCleanData();
    }

    @Override
    public boolean isValid() {
        // calcRatio clamps at 0, so this fails only when the ratio is NaN, as when both totals are
        // zero, because any comparison with NaN is false.
        boolean ret = scrollHitchRatio >= 0;
        Logger2.debugFormat("RCF_F", "ScrollHitchEvent isValid: ", ret);
        return ret;
    }

    @Override
    public void addFrameCost(long costNanos) {
        // The conversion truncates, so a 16.9 ms frame counts as 16 ms here and in the threshold
        // test below.
        long costMs = TimeUnit.MILLISECONDS.convert(costNanos, TimeUnit.NANOSECONDS);
        this.maxFrameTime = Math.max(maxFrameTime, costMs);
        // The difference can be negative for fast frames, and only the largest value is kept. A 50
        // ms frame at a 16.67 ms normal cost gives 33.
        this.maxJankFrameTime = Math.max(maxJankFrameTime, TimeUnit.MILLISECONDS.convert(costNanos - normalFrameCostNanos, TimeUnit.NANOSECONDS));

        // Every native frame adds both its real cost and one ideal cost, so a run of perfectly
        // timed frames leaves the ratio at 0.
        scrollNormalFrameTime += normalFrameCostNanos;
        scrollWallTime += costNanos;
        this.frameCountNew++;

        // With a threshold of 100, a 120 ms frame is stored unless the list is already at its cap.
        // The count still rises either way.
        if (negativeValuesEnable && costMs > negativeFThreshold) {
            synchronized (negativeFValues) {
                if (negativeFValues.size() < negativeValuesMaxCount) {
                    negativeFValues.add(costMs);
                }
                negativeFCount++;
            }
        }

        // Checked on every frame, so turning the config on mid-session charges only the frames
        // that follow.
        if (MetricsConfigManager.getInstance().isBizModuleScrollEnable(getName())) {
            String bizModule = TextUtils.isEmpty(scrollBizModule) ? BIZ_MODULE_UNKNOWN : scrollBizModule;
            Logger2.debugFormat("RCF_F", "native bizModule:", bizModule, "costTimeNanos:", costNanos, "normalFrameCostNanos:", normalFrameCostNanos);
            // Merges into the existing module entry. A first frame for the module creates the
            // entry with that frame's costs.
            if (bizModuleScrollTime.containsKey(bizModule)) {
                BizModuleScrollInfo info = bizModuleScrollTime.get(bizModule);
                info.scrollWallTime += costNanos;
                info.scrollNormalFrameTime += normalFrameCostNanos;
            } else {
                bizModuleScrollTime.put(bizModule, new BizModuleScrollInfo(costNanos, normalFrameCostNanos));
            }
        }

        updateDebugInfo(costNanos);

    }

    /**
     * Frames are kept only while a window is open. A message without a Long obj gets timestamp 0,
     * which no window includes because windows need a start above 0.
     */
    public void recordWebFrameData(Message msg) {
        if (webScrollFlag) {
            long frameTime = msg.obj instanceof Long ? (Long) msg.obj : 0;
            // When arg2 equals 1003 the gap is taken from arg1 as is. Otherwise arg2 is scaled by
            // 1e6, so arg2 = 17 gives 17,000,000 ns.
            long frameGap = (msg.arg2 == 1003) ? msg.arg1 : (long) (msg.arg2 * 1e6f);
            frameMap.put(frameTime, frameGap);// 时间戳→和上帧间隔
        }
    }

    //记录JS滚动状态，滚动结束时统计滚动耗时和帧数
    public void setJSScrollStateTime(String pageNickname, long startTime, long endTime, long offsetTimes, Map<String, Object> tags) {
        // A start above 0 with an end of 0 opens a window, and both above 0 closes it. Other
        // combinations only update the fields, the offset total and the count.
        Logger2.debugFormat("RCF_F", "setJSScrollStateTime jsPageNickname:", pageNickname, "scrollStartTime:", startTime, "scrollEndTime:", endTime, "offsetTime:", offsetTimes, "tags:", tags);
        jsPageNickname = pageNickname;
        scrollStartTime = startTime;
        scrollEndTime = endTime;
        jsTags = tags;
        if (tags != null) {
            Object value = tags.get("triggerMetrics");
            if (value instanceof Float) {
                triggerMetrics = ((Float) value).intValue();
            }
        }
        if (startTime > 0 && endTime == 0) {
            //开始滚动
            cancelTimer();
            webScrollFlag = true;
            startTimerAndCleanData();
        }
        if (startTime > 0 && endTime > 0) {
            //停止滚动
            webScrollFlag = false;
            cancelTimer();
            calculateWallTimeAndFrameCount(startTime, endTime);
            // The buffer is cleared after summing so the next window cannot count the same frames
            // twice.
            frameMap.clear();
        }
        offsetTotalTime += offsetTimes;
        jsScrollCount++;
    }

    private void updateDebugInfo(long costNanos) {
    }

    private void startTimerAndCleanData() {
        // If no end arrives within five seconds, the buffered frames are dropped and collection
        // stops. A later end then finds nothing to sum.
        webScrollModelFuture = webScrollModelExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                frameMap.clear();
                webScrollFlag = false;
            }
        }, 5L, TimeUnit.SECONDS);
    }

    private void cancelTimer() {
        if (webScrollModelFuture != null) {
            // cancel(true) may also interrupt a clear task that is already running.
            webScrollModelFuture.cancel(true);
        }
    }

    /**
     * Sums buffered web frames whose timestamps fall in [start, end], or from start onward when
     * end is 0. Only wall time and counts are added here. finishRecording derives the expected web
     * time from those counts.
     */
    private void calculateWallTimeAndFrameCount(long start, long end) {
        List<Long> negativeFValues = null;
        // Over-threshold costs go into a local list without a lock and are merged into the shared
        // list in one locked step afterwards.
        if (negativeValuesEnable) {
            negativeFValues = new ArrayList<>(frameMap.size());
        }
        for (Map.Entry<Long, Long> entry : frameMap.entrySet()) {
            long frameTimestamp = entry.getKey();
            // Both bounds are inclusive, so a frame stamped exactly at start or at end is counted.
            if (frameTimestamp >= start && (end == 0 || frameTimestamp <= end)) {
                long costMs = TimeUnit.MILLISECONDS.convert(entry.getValue(), TimeUnit.NANOSECONDS);
                this.maxFrameTime = Math.max(maxFrameTime, costMs);
                this.maxJankFrameTime = Math.max(maxJankFrameTime, TimeUnit.MILLISECONDS.convert(entry.getValue() - normalFrameCostNanos, TimeUnit.NANOSECONDS));
                if (negativeFValues != null && costMs > negativeFThreshold) {
                    negativeFValues.add(costMs);
                }
                scrollWallTime += entry.getValue();
                frameCountNew++;
                webFrameCount++;

                // Web frames are charged to modules only when both the web and the general module
                // switches are on for this page name. All web frames go to the module current at
                // the time of summing.
                if (MetricsConfigManager.getInstance().isWebBizModuleScrollEnable(getName()) && MetricsConfigManager.getInstance().isBizModuleScrollEnable(getName())) {
                    String bizModule = TextUtils.isEmpty(scrollBizModule) ? BIZ_MODULE_UNKNOWN : scrollBizModule;
                    long costTimeNanos = entry.getValue();
                    Logger2.debugFormat("RCF_F", "js bizModule:", bizModule, "costTimeNanos:", costTimeNanos, "normalFrameCostNanos:", normalFrameCostNanos);
                    if (bizModuleScrollTime.containsKey(bizModule)) {
                        BizModuleScrollInfo info = bizModuleScrollTime.get(bizModule);
                        info.scrollWallTime += costTimeNanos;
                        info.scrollNormalFrameTime += normalFrameCostNanos;
                    } else {
                        bizModuleScrollTime.put(bizModule, new BizModuleScrollInfo(costTimeNanos, normalFrameCostNanos));
                    }
                }

                // Called after the cost and count have been added, matching the order used in
                // addFrameCost.
                updateDebugInfo(entry.getValue());

            }
        }
        if (negativeFValues != null && !negativeFValues.isEmpty()) {
            synchronized (this.negativeFValues) {
                negativeFCount += negativeFValues.size();
                // With a cap of 20, 15 stored and 8 new values, 5 are appended and the count rises
                // by 8.
                int available = negativeValuesMaxCount - this.negativeFValues.size();
                if (available > 0) {
                    this.negativeFValues.addAll(negativeFValues.subList(0, Math.min(available, negativeFValues.size())));
                }
            }
        }
    }

    @Override
    public void finishRecording() {
        // Runs the superclass bookkeeping before the scroll totals are finalized here.
        super.finishRecording();
        Logger2.debugFormat("RCF_F", "finishRecording isWebpage:", isWebpage, "isWebMixPage:", isWebMixPage, ", scrollStartTime:", scrollStartTime, ", scrollEndTime:", scrollEndTime, ", scrollWallTime:", scrollWallTime, ", scrollNormalFrameTime:", scrollNormalFrameTime);
        if (isWebpage) {
            // Covers a scroll still open when recording ends: the frames buffered since its start
            // are summed with an open end.
            if (scrollStartTime > 0 && scrollEndTime == 0) {//未收到滚动结束时间，按已记录的帧计算
                Logger2.debugFormat("RCF_F", "scrollStartTime:", scrollStartTime, "scrollEndTime:", scrollEndTime);
                calculateWallTimeAndFrameCount(scrollStartTime, scrollEndTime);
            }
            if (isWebMixPage) {
                //混合页，取上面的fps滑动时间+js的滑动真实帧数之和计算卡顿率
                scrollNormalFrameTime += (long) (webFrameCount * (1e9 / MetricSampleManager.getInstance().getRefreshRate()));
            } else {
                // A pure web page replaces the expected time with frameCountNew ideal frames, so
                // the native normalFrameCostNanos sums are discarded.
                scrollNormalFrameTime = (long) (frameCountNew * (1e9 / MetricSampleManager.getInstance().getRefreshRate()));
            }
        }

        //计算卡顿率
        scrollHitchRatio = calcRatio(scrollWallTime, scrollNormalFrameTime);
        Logger2.debugFormat("RCF_F", "finishRecording scrollHitchRatio:", scrollHitchRatio, ", scrollWallTime:", scrollWallTime, ", scrollNormalFrameTime:", scrollNormalFrameTime);

        if (MetricsConfigManager.getInstance().isBizModuleScrollEnable(getName())) {
            for (BizModuleScrollInfo info : bizModuleScrollTime.values()) {
                // Modules with no wall time are skipped and keep the ratio they already had.
                if (info != null && info.scrollWallTime > 0) {
                    info.calcScrollHitchRatio();
                }
            }
        }

    }

    @Override
    public void reset() {
        // Scroll totals, the module map and the negative-value buffer are cleared here.
        // maxJankFrameTime, the offset totals, the JS window fields and frameMap are kept, and
        // maxFrameTime is cleared only when negative values are enabled.
        super.reset();
        //清除滚动过程的统计数据
        scrollNormalFrameTime = 0;
        scrollWallTime = 0;
        frameCountNew = 0;
        webFrameCount = 0;
        scrollBizModule = null;
        bizModuleScrollTime.clear();
        if (negativeValuesEnable) {
            maxFrameTime = 0;
            synchronized (negativeFValues) {
                negativeFValues.clear();
                negativeFCount = 0;
            }
        }
    }

    private static double calcRatio(long scrollWallTime, long scrollNormalFrameTimes) {
        // The division runs in float precision. Expected time above wall time clamps to 0, so
        // 1,200 over 1,000 gives 0, not −0.2.
        return Math.max(0, 1 - scrollNormalFrameTimes * 1.0f / scrollWallTime);
    }

    @Override
    public String getLocalEventType() {
        // Uses the same metric name that convertToJson writes.
        return "mobile.fps.scroll.avg.v2.n";
    }

    @Override
    public double getMetricValue() {
        return scrollHitchRatio;
    }

    @Override
    public Map<String, Object> getDetails() {
        Map<String, Object> fpsDetails = super.getDetails();
        fpsDetails.put("slowTimeRatio", this.slowTimeRatio);
        fpsDetails.put("scrollHitchRatio", this.scrollHitchRatio);
        fpsDetails.put("criticalSlowTimeRatio", this.criticalSlowTimeRatio);
        // Durations are stored in nanoseconds and reported in whole milliseconds, truncated.
        fpsDetails.put("scrollWallTime", TimeUnit.MILLISECONDS.convert(this.scrollWallTime, TimeUnit.NANOSECONDS));
        fpsDetails.put("scrollNormalFrameTime", TimeUnit.MILLISECONDS.convert(this.scrollNormalFrameTime, TimeUnit.NANOSECONDS));
        fpsDetails.put("frameCountNew", this.frameCountNew);
        fpsDetails.put("normalFrameCostNanos", this.normalFrameCostNanos);
        fpsDetails.put("maxFrameTime", this.maxFrameTime);
        fpsDetails.put("maxJankFrameTime", this.maxJankFrameTime);
        fpsDetails.put("costMs", this.costMs);
        // The histogram text is added only when the superclass counted frames.
        if (this.frameCount > 0) {
            appendFrameMetricsAggregator(fpsDetails);
        }
        double threshold = 1.0 / 60;
        // The longest frame is measured in 60 Hz frame slots minus one, whatever the refresh rate.
        // 50 ms gives 3.0 − 1 = 2.0, and anything shorter than one slot gives 0.
        fpsDetails.put("longestJankTime", Math.max(this.longestFrameDuration / 1e9 / threshold - 1.0, 0));

        // A minFps of −1 or below means none was recorded, so the average FPS is reported instead.
        if (Double.compare(this.minFps, -1.0) > 0) {
            fpsDetails.put("minFPS", this.minFps);
        } else {
            fpsDetails.put("minFPS", this.getAvgFps());
        }
        fpsDetails.put("fps", this.getAvgFps());
        Activity activity = activityReference == null ? null : activityReference.get();
        if (activity != null) {
            String fragmentName = PageTagUtils.getFragmentPageName(activity);
            Map<? extends String, ? extends Object> fpsScrollTags = PageTagUtils.getFpsScrollTags(activity);
            if (fragmentName != null) {
                fpsDetails.put("fragmentName", fragmentName);
            }
            if (fpsScrollTags != null && fpsScrollTags.size() > 0) {
                // Scroll tags are merged last among the page keys, so a tag with the same name
                // replaces a value put above.
                fpsDetails.putAll(fpsScrollTags);
            }
        }

        // A JSONException leaves out only the module object. The rest of the details are still
        // returned.
        if (MetricsConfigManager.getInstance().isBizModuleScrollEnable(getName())) {
            try {
                JSONObject bizModuleJson = new JSONObject();
                for (Map.Entry<String, BizModuleScrollInfo> entry : bizModuleScrollTime.entrySet()) {
                    String bizModule = entry.getKey();
                    BizModuleScrollInfo info = entry.getValue();
                    JSONObject infoJson = new JSONObject();
                    infoJson.put("scrollWallTime", TimeUnit.MILLISECONDS.convert(info.scrollWallTime, TimeUnit.NANOSECONDS));
                    infoJson.put("scrollNormalFrameTime", TimeUnit.MILLISECONDS.convert(info.scrollNormalFrameTime, TimeUnit.NANOSECONDS));
                    infoJson.put("scrollHitchRatio", info.scrollHitchRatio);
                    bizModuleJson.put(bizModule, infoJson);
                }
                fpsDetails.put("bizModuleScrollHitchRatio", bizModuleJson);
            } catch (JSONException e) {
                Logger2.error("RCF_F", "append bizModuleScrollHitchRatio error", e);
            }
        }

        Logger2.debug("RCF_F", "getDetails: " + fpsDetails);

        return fpsDetails;
    }

    @Override
    public void convertToJson(JSONObject metricsJson) throws JSONException {
        JSONArray metricsArray = new JSONArray();
        JSONObject tagJson = new JSONObject();
        tagJson.put("pageName", this.getName());
        // Only the page name is sent as a tag, with the ratio formatted by BaseSampler.df.
        JSONObject metricJson = MetricsJson.buildMetric("mobile.fps.scroll.avg.v2.n", BaseSampler.df.format(getMetricValue()), tagJson, this.ts);
        metricsArray.put(metricJson);
        metricsJson.put("metrics", metricsArray);
    }

    // 用于获取偏差时间
    public long getAvgOffSetTime() {
        // Returns −1 when nothing was recorded, and otherwise uses integer division: 25 ms over 2
        // scrolls gives 12.
        long temp = -1;
        if (offsetTotalTime > 0 && jsScrollCount > 0) {
            temp = offsetTotalTime / jsScrollCount;
        }
        return temp;
    }

    /**
     * Builds a sibling event with the same identity fields and a copy of the current scroll
     * totals, for splitting across business pages. Its config fields are read again through the
     * constructor.
     */
    private ScrollHitchEvent createBizPageScrollHitchEvent() {
        Activity activity = activityReference != null ? activityReference.get() : null;
        ScrollHitchEvent event = new ScrollHitchEvent(getType(), getPageName(), getMaxFrameCount(), activity);
        event.ts = this.ts;
        event.configFrom = this.configFrom;
        if (optionTags != null) {
            event.optionTags = new HashMap<>(optionTags);
        }
        // The touch details are removed so split events do not carry them.
        event.optionTags.remove("touchInfo");
        event.raw = this.raw;
        event.setSid(getSid());
        event.setPid(getPid());
        event.minFps = this.minFps;
        event.scrollType = this.scrollType;
        event.scrollWallTime = this.scrollWallTime;
        event.scrollNormalFrameTime = this.scrollNormalFrameTime;
        event.scrollBizModule = this.scrollBizModule;
        event.frameCountNew = this.frameCountNew;
        event.webFrameCount = this.webFrameCount;
        return event;
    }

    // 按业务页面拆分卡顿率，未匹配到业务页面的部分归入当前页面
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ScrollHitchEvent> getBizPageScrollHitchEvents(Activity activity) {
        if (!(activity instanceof MapProvider)) {
            return null;
        }
        Map<String, ?> bizPageTags = ((MapProvider) activity).getExtras();
        if (bizPageTags == null) {
            return null;
        }
        Logger2.debugFormat("RCF_F", "--getBizPageScrollHitchEvents: bizPageTags=", bizPageTags.keySet(), ", bizModuleTags=", bizModuleScrollTime.keySet());
        Map<String, ScrollHitchEvent> bizPageEvents = new HashMap<>();
        List<ScrollHitchEvent> result = new ArrayList<>();
        ScrollHitchEvent pageEvent = createBizPageScrollHitchEvent();
        // The remainder event is named after the current page with the same "biz_page_" prefix.
        pageEvent.optionTags.put("pageNickname", "biz_page_" + optionTags.get("pageNickname"));
        if (!bizPageTags.isEmpty() && !bizModuleScrollTime.isEmpty()) {
            for (Map.Entry<String, BizModuleScrollInfo> entry : bizModuleScrollTime.entrySet()) {
                String bizModule = entry.getKey();
                BizModuleScrollInfo info = entry.getValue();
                String bizTag = ViewEventRecorder.getInstance().findValidParentTag(bizModule, bizPageTags.keySet());
                // The resolved tag is used only if it is a key of the extras.
                if (bizPageTags.containsKey(bizTag)) {
                    Logger2.debugFormat("RCF_F", "--getBizPageTags init: bizTag=", bizTag, " bizTags=", bizPageTags);
                    Object tagValue = bizPageTags.get(bizTag);
                    Map bizTags;
                    // Map values are copied so the pageNickname rewrite below does not change the
                    // Activity's extras. Other values are resolved through ViewEventRecorder.
                    if (tagValue instanceof Map) {
                        bizTags = new HashMap<>((Map) tagValue);
                    } else {
                        bizTags = ViewEventRecorder.getInstance().getBizPageTagsMap(activity, bizTag, "fps_scroll");
                    }
                    Logger2.debugFormat("RCF_F", "--getBizPageTags find result: bizTag=", bizTag, " bizTags=", bizTags);
                    if (info != null && bizTags != null && !bizTags.isEmpty() && bizTags.containsKey("pageNickname")) {
                        String pageNickname = "biz_page_" + bizTags.get("pageNickname");
                        bizTags.put("pageNickname", pageNickname);
                        ScrollHitchEvent bizPageEvent;
                        // Modules that map to the same nickname are merged, and the ratio is
                        // recomputed from the summed totals rather than averaged.
                        if (bizPageEvents.containsKey(pageNickname)) {
                            bizPageEvent = bizPageEvents.get(pageNickname);
                            bizPageEvent.scrollWallTime += info.scrollWallTime;
                            bizPageEvent.scrollNormalFrameTime += info.scrollNormalFrameTime;
                            bizPageEvent.scrollHitchRatio = calcRatio(bizPageEvent.scrollWallTime, bizPageEvent.scrollNormalFrameTime);
                        } else {
                            bizPageEvent = createBizPageScrollHitchEvent();
                            bizPageEvent.scrollWallTime = info.scrollWallTime;
                            bizPageEvent.scrollNormalFrameTime = info.scrollNormalFrameTime;
                            // This also stores the ratio on the shared module entry that
                            // getDetails reports.
                            info.calcScrollHitchRatio();
                            bizPageEvent.scrollHitchRatio = info.scrollHitchRatio;
                        }
                        bizPageEvent.optionTags.putAll(bizTags);
                        bizPageEvents.put(pageNickname, bizPageEvent);
                        // The remainder shrinks by each moved module. With 1,000 ms total and a
                        // 600 ms module moved, 400 ms stays with the current page.
                        pageEvent.scrollWallTime -= info.scrollWallTime;
                        pageEvent.scrollNormalFrameTime -= info.scrollNormalFrameTime;
                    }
                }
            }
        }
        // The remainder is reported only if wall time is left. If a business page has the same
        // nickname, the remainder replaces it in the map.
        if (pageEvent.scrollWallTime > 0) {
            pageEvent.scrollHitchRatio = calcRatio(pageEvent.scrollWallTime, pageEvent.scrollNormalFrameTime);
            bizPageEvents.put((String) pageEvent.optionTags.get("pageNickname"), pageEvent);
        }
        // The result order follows HashMap iteration and is not defined.
        for (Map.Entry<String, ScrollHitchEvent> entry : bizPageEvents.entrySet()) {
            result.add(entry.getValue());
            Logger2.debugFormat("RCF_F", "--getBizPageScrollHitchEvents: result=", entry.getKey(), " : ", entry.getValue());
        }
        return result;
    }

    @NonNull
    public DrainResult drainNegativeFValues() {
        if (!negativeValuesEnable) {
            return new DrainResult(Collections.emptyList(), 0);
        }
        synchronized (this.negativeFValues) {
            if (negativeFCount == 0) {
                return new DrainResult(Collections.emptyList(), 0);
            }
            List<Long> copy = new ArrayList<>(this.negativeFValues);
            int count = negativeFCount;
            this.negativeFValues.clear();
            negativeFCount = 0;
            return new DrainResult(copy, count);
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    public static class FrameMetricsAggregator {
        public final static int TOTAL_INDEX = 0;
        public final static int INPUT_INDEX = 1;
        public final static int LAYOUT_MEASURE_INDEX = 2;
        public final static int DRAW_INDEX = 3;
        public final static int SYNC_INDEX = 4;
        public final static int COMMAND_INDEX = 5;
        public final static int SWAP_INDEX = 6;
        public final static int DELAY_INDEX = 7;
        public final static int ANIMATION_INDEX = 8;

        private static final int NANOS_PER_10MS = 10000000;
        private static final int LAST_INDEX = 8;
        public static final int TOTAL_DURATION = 1 << TOTAL_INDEX;
        public static final int INPUT_DURATION = 1 << INPUT_INDEX;
        public static final int LAYOUT_MEASURE_DURATION = 1 << LAYOUT_MEASURE_INDEX;
        public static final int DRAW_DURATION = 1 << DRAW_INDEX;
        public static final int SYNC_DURATION = 1 << SYNC_INDEX;
        public static final int COMMAND_DURATION = 1 << COMMAND_INDEX;
        public static final int SWAP_DURATION = 1 << SWAP_INDEX;
        public static final int DELAY_DURATION = 1 << DELAY_INDEX;
        public static final int ANIMATION_DURATION = 1 << ANIMATION_INDEX;
        /**
         * All nine stage bits set, which is 511.
         */
        public static final int EVERY_DURATION = (1 << (LAST_INDEX + 1)) - 1;

        /**
         * Entries for stages not in the tracking mask stay null.
         */
        private SparseIntArray[] mMetrics = new SparseIntArray[LAST_INDEX + 1];

        private int mTrackingFlags;

        public FrameMetricsAggregator() {
            this(TOTAL_DURATION);
        }

        public FrameMetricsAggregator(int trackedMetrics) {
            mTrackingFlags = trackedMetrics;
            for (int i = 0; i <= LAST_INDEX; i++) {
                // The mask is fixed at construction, so a stage can only be tracked if its bit was
                // passed in.
                if (mMetrics[i] == null && (mTrackingFlags & (1 << i)) != 0) {
                    mMetrics[i] = new SparseIntArray();
                }
            }
        }

        /**
         * Values above one second are clamped to 1,000,000,000 ns, and the bucket key is the value
         * floored to 10 ms. 23.4 ms goes to key 20, and anything of 1 s or more goes to key 1000.
         * Negative values are dropped.
         */
        public void addDurationItem(SparseIntArray durations, long value) {
            if (durations != null) {
                if (value > 1000000000L)
                    value = 1000000000L;
                int index = (int) ((value / NANOS_PER_10MS) * 10);
                if (value >= 0 && index >= 0) {
                    durations.put(index, durations.get(index) + 1);
                }
            }
        }

        /**
         * Each tracked stage reads its matching FrameMetrics field. The delay stage reads
         * UNKNOWN_DELAY_DURATION.
         */
        public void onFrameMetricsAvailable(FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
            if ((mTrackingFlags & TOTAL_DURATION) != 0) {
                addDurationItem(mMetrics[TOTAL_INDEX], frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION));
            }
            if ((mTrackingFlags & INPUT_DURATION) != 0) {
                addDurationItem(mMetrics[INPUT_INDEX], frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION));
            }
            if ((mTrackingFlags & LAYOUT_MEASURE_DURATION) != 0) {
                addDurationItem(mMetrics[LAYOUT_MEASURE_INDEX], frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION));
            }
            if ((mTrackingFlags & DRAW_DURATION) != 0) {
                addDurationItem(mMetrics[DRAW_INDEX], frameMetrics.getMetric(FrameMetrics.DRAW_DURATION));
            }
            if ((mTrackingFlags & SYNC_DURATION) != 0) {
                addDurationItem(mMetrics[SYNC_INDEX], frameMetrics.getMetric(FrameMetrics.SYNC_DURATION));
            }
            if ((mTrackingFlags & DELAY_DURATION) != 0) {
                addDurationItem(mMetrics[DELAY_INDEX], frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION));
            }
            if ((mTrackingFlags & COMMAND_DURATION) != 0) {
                addDurationItem(mMetrics[COMMAND_INDEX], frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION));
            }
            if ((mTrackingFlags & ANIMATION_DURATION) != 0) {
                addDurationItem(mMetrics[ANIMATION_INDEX], frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION));
            }
            if ((mTrackingFlags & SWAP_DURATION) != 0) {
                addDurationItem(mMetrics[SWAP_INDEX], frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION));
            }
        }

        /**
         * Returns the live array, so callers see later updates and can change the counts.
         */
        public SparseIntArray[] getMetrics() {
            return mMetrics;
        }
    }

    private void appendFrameMetricsAggregator(Map<String, Object> fpsDetails) {
        // The histograms are appended only when an aggregator was created for this event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && frameMetricsAggregator != null) {
            SparseIntArray[] metricsList = frameMetricsAggregator.getMetrics();
            if (metricsList != null && metricsList.length > 0) {
                Map<String, SparseIntArray> logData = new HashMap<>();
                for (int i = 0; i < metricsList.length; i++) {
                    // Each slot index is mapped to a label. Untracked slots are null and appear as
                    // null in the string.
                    switch (i) {
                        case FrameMetricsAggregator.TOTAL_INDEX:
                            logData.put("total", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.INPUT_INDEX:
                            logData.put("input", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.LAYOUT_MEASURE_INDEX:
                            logData.put("layout_measure", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.DRAW_INDEX:
                            logData.put("draw", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.SYNC_INDEX:
                            logData.put("sync", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.COMMAND_INDEX:
                            logData.put("command", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.SWAP_INDEX:
                            logData.put("swap", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.DELAY_INDEX:
                            logData.put("delay", metricsList[i]);
                            break;
                        case FrameMetricsAggregator.ANIMATION_INDEX:
                            logData.put("animation", metricsList[i]);
                            break;
                        default:
                            break;
                    }

                }
                // Stored as the map's toString text, not as structured data.
                fpsDetails.put("frameMetricsAggregator", logData.toString());
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onMetricsAvailable(FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        // The superclass handles the metrics first, then the histogram records the same frame.
        super.onMetricsAvailable(frameMetrics, dropCountSinceLastInvocation);
        if (frameMetricsAggregator != null) {
            frameMetricsAggregator.onFrameMetricsAvailable(frameMetrics, dropCountSinceLastInvocation);
        }
    }

    /**
     * js和native计算出来的业务模块滚动总耗时和真实按帧展示所需耗时
     */
    public static final class BizModuleScrollInfo {
        /**
         * Both totals are in nanoseconds. scrollHitchRatio holds a value only after
         * calcScrollHitchRatio has run.
         */
        public long scrollWallTime;
        public long scrollNormalFrameTime;
        public double scrollHitchRatio;

        public BizModuleScrollInfo(long scrollWallTime, long scrollNormalFrameTime) {
            this.scrollWallTime = scrollWallTime;
            this.scrollNormalFrameTime = scrollNormalFrameTime;
        }

        public void calcScrollHitchRatio() {
            // Uses the same clamped ratio as the page total, so module and page values can be
            // compared.
            this.scrollHitchRatio = calcRatio(scrollWallTime, scrollNormalFrameTime);
        }
    }

    // 设置当前滚动所属的业务模块，用于按业务模块计算卡顿率
    public void setScrollBizModule(String scrollBizModule) {
        // The module applies to native frames recorded from now on, and to web frames at the
        // moment a JS window is summed.
        this.scrollBizModule = scrollBizModule;
    }

    public void setFirstScrollStartTime(long timeStamp) {
        this.firstScrollStartTime = timeStamp;
    }

    public long getFirstScrollStartTime() {
        return firstScrollStartTime;
    }


    // debug耗时数据
    public void setCostTimeNanosDebug(long costTimeNanosDebug) {
        this.costTimeNanosDebug = costTimeNanosDebug;

    }

    public long getCostTimeNanosDebug() {
        return this.costTimeNanosDebug;
    }

    public void setScrollNormalFrameTimeDebug(long scrollNormalFrameTimeDebug) {
        this.scrollNormalFrameTimeDebug = scrollNormalFrameTimeDebug;
    }

    public long getScrollNormalFrameTimeDebug() {
        return this.scrollNormalFrameTimeDebug;
    }

    /**
     * Pairs the stored costs with the total over-threshold count. count can be larger than
     * values.size() when the cap was reached.
     */
    public static class DrainResult {
        public final List<Long> values;
        public final int count;

        public DrainResult(List<Long> values, int count) {
            this.values = values;
            this.count = count;
        }
    }
}
