/*
 * Holds the process-wide feedback-block state: one static instance, a static remote-config
 * snapshot and a consume flag. init builds the instance and registers a Horn callback for it. It
 * then reads the feature switch and the config flags from the "feedback_block" CIP storage. Only
 * when the switch is on does init create the sampler, reporter, one-thread scheduler, page event
 * listener, background-to-foreground tracker and blank monitor, and wire them to each other. Most
 * static entry points null-check the instance and its parts before forwarding, and several are
 * gated by remoteConfig flags. The homepage data is claimed through consumeFlag at most once, by
 * init or by reportHomePageWithRf.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.metrics.SampledReporter;
import com.meituan.metrics.feedbackblock.FeedbackBlockRFMonitor;
import com.sankuai.meituan.feedbackblock.bg2fg.BgToFgStateTracker;
import com.sankuai.meituan.feedbackblock.blank.PageBlankMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageMonitor;
import com.sankuai.meituan.feedbackblock.snapshot.FeedbackSnapshotCapturer;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackBlockManager {
    /**
     * Null until init runs; each init call replaces it with a new instance.
     */
    @Nullable
    public static FeedbackBlockManager sInstance;
    /**
     * Static and never reset by init; when the switch is off, init leaves the defaults (every flag
     * false, whiteScreenSnapshot EMPTY), which keeps the features gated on them off.
     */
    public static final RemoteConfig2 remoteConfig = new RemoteConfig2();
    /**
     * Shared by reportHomepageDataInHolder and reportHomePageWithRf so only the first of them to
     * run claims the homepage data. The volatile field allows a cheap unlocked check, and the lock
     * makes the check-and-set atomic.
     */
    public static final ConsumeFlag consumeFlag = new ConsumeFlag();

    public static final class ConsumeFlag {
        // 数据是否已消费
        public volatile boolean consumed = false;
    }

    public static final class RemoteConfig2 {
        // 进行负向实验
        public boolean homepageNegativeExp;
        // 在页面退出时通知
        public boolean notifyPageExit;
        // 是否缓存首页数据
        public boolean homepageDataCache;
        // 是否支持KNB
        public boolean supportForKNB;
        // 首页 RF 上报
        public boolean homepageRf;
        // 进行服务稳定性的负向实验
        public boolean stabilityNegativeExp;
        // 是否上报下一页
        public boolean reportNextPage;
        // 是否启用自定义的page arrival
        public boolean enableCustomArrive;
        // 是否上报错误分析数据
        public boolean errorAnalysisData;
        // 是否保存webArrivalEnd
        public boolean webArrivalEnd;
        // 是否上报留白时长
        public boolean reportBlankCost;
        // 是否校正在后台退出时间
        public boolean correctBgExit;
        // 是否上报 Dsp 冷启动
        public boolean reportDspColdLaunch;
        // 是否校正 web 页面白屏数据
        public boolean correctWebBlank;
        // 白屏截图配置
        @NonNull
        public PagesSampleConfig whiteScreenSnapshot = PagesSampleConfig.EMPTY;
        // 是否按扩展的退出原因补全退出信息
        public boolean extendExitReasons;
    }

    /**
     * 页面级别的采样配置，针对每个具体的页面对象
     */
    public static final class PagesSampleConfig {
        /**
         * Disabled, with an empty map, so isPageSampled returns false and hasPages returns false;
         * used as the fallback whenever storage has no entry or parsing fails.
         */
        public static final PagesSampleConfig EMPTY = new PagesSampleConfig(false, Collections.<String, Double>emptyMap());

        /**
         * Stored form is JSON {"enable": bool, "pages": {page: rate}}; "pages" is only written
         * when enabled, because a disabled config reads back as EMPTY anyway.
         */
        public static final StringSerializer<PagesSampleConfig> SERIALIZER = new StringSerializer<PagesSampleConfig>() {
            @Override
            public String serializeAsString(@NonNull PagesSampleConfig config) {
                try {
                    JSONObject root = new JSONObject();
                    root.put("enable", config.enabled);
                    if (config.enabled) {
                        JSONObject pages = new JSONObject();
                        for (Map.Entry<String, Double> entry : config.pages.entrySet()) {
                            pages.put(entry.getKey(), entry.getValue());
                        }
                        root.put("pages", pages);
                    }

                    return root.toString();
                } catch (JSONException e) {
                    Logger2.debug("FeedbackBlock", "serialize PagesSampleConfig error", e);
                }
                // Reached only after a JSONException; the empty string is what gets stored then.
                return "";
            }

            @Override
            public PagesSampleConfig deserializeFromString(@NonNull String json) {
                try {
                    JSONObject root = new JSONObject(json);
                    // A missing or false "enable" returns the shared EMPTY, so any pages stored
                    // with a disabled config are dropped.
                    if (!root.optBoolean("enable", false)) {
                        return EMPTY;
                    }

                    JSONObject pages = root.optJSONObject("pages");
                    // A missing "pages" object yields an enabled config with an empty map, which
                    // samples no page.
                    return new PagesSampleConfig(true, jsonToDoubleMap(pages));
                } catch (JSONException e) {
                    Logger2.debug("FeedbackBlock", "deserialize PagesSampleConfig error", e);
                }
                // Malformed JSON falls back to EMPTY, which means sampling is off.
                return EMPTY;
            }
        };

        public final boolean enabled;
        @NonNull
        public final Map<String, Double> pages;

        public PagesSampleConfig(boolean enable, Map<String, Double> pages) {
            this.enabled = enable;
            // Null becomes an immutable empty map, so pages is never null and lookups need no
            // check.
            this.pages = pages == null ? Collections.<String, Double>emptyMap() : pages;
        }

        /**
         * Draws a new random number on every call, so repeated calls for one page can disagree.
         * With pages {"A": 0.2, "*": 0.05}, page "A" is sampled about 20% of the time and page "B"
         * falls back to "*" at about 5%; without "*", an unlisted page is never sampled. An exact
         * entry wins over "*" even at rate 0, and since Math.random() is in [0, 1), a rate of 1 or
         * more always passes.
         */
        public final boolean isPageSampled(final String page) {
            if (!enabled || TextUtils.isEmpty(page)) {
                return false;
            }

            Double rate = pages.get(page);
            if (rate != null) {
                return Math.random() < rate;
            }

            rate = pages.get("*");
            return rate != null && Math.random() < rate;
        }

        public final boolean hasPages() {
            return enabled && !pages.isEmpty();
        }

        @Override
        public final @NonNull String toString() {
            return "PagesSampleConfig{" +
                "enable=" + enabled +
                ", pages=" + pages +
                '}';
        }
    }


    @NonNull
    public Context context;
    @Nullable
    public PageEventListener pageEventListener;
    /**
     * sampler, cache, scheduler, pageEventListener and blankMonitor stay null unless init finds
     * the switch on.
     */
    @Nullable
    public SampleDecider sampler;
    @Nullable
    public FeedbackReporter cache;
    @Nullable
    public PageStateCallback pageLoadFailedProvider;
    @Nullable
    public ScheduledExecutorService scheduler;
    /**
     * Assigned only after initialize() has run, so a reader that sees a non-null monitor through
     * this volatile field sees it initialized.
     */
    @Nullable
    public volatile PageBlankMonitor blankMonitor;

    public FeedbackBlockManager(@NonNull final Context context, final PageStateCallback pageLoadFailedProvider) {
        this.context = context;
        this.pageLoadFailedProvider = pageLoadFailedProvider;
    }

    /**
     * Each call builds a new instance and registers a new Horn callback bound to it.
     */
    public static void init(@NonNull final Context context, final PageStateCallback provider) {
        Logger2.debugFormat("FeedbackBlock", "init:  context=", context, " pageLoadFailedProvider=", provider);

        sInstance = new FeedbackBlockManager(context, provider);
        FeedbackBlockHornCallback callback = new FeedbackBlockHornCallback(sInstance);
        Horn.register("feedback_block_mt", callback);
        Horn.accessCache("feedback_block_mt", callback);

        CIPStorageCenter cipsc = CIPStorageCenter.instance(sInstance.context, "feedback_block");

        // Throws NullPointerException when SampledReporter has no instance, which ends init after
        // sInstance and the Horn callback are already set.
        Objects.requireNonNull(SampledReporter.getInstance());
        // Defaults to false, so with nothing stored, every feature below stays off.
        boolean reportSwitchOpen = cipsc.getBoolean("feedback_block_enable", false);
        if (!reportSwitchOpen) {
            // 实验未开启
            Logger2.debug("FeedbackBlock", "not enable");
        } else {
            remoteConfig.homepageNegativeExp = cipsc.getBoolean("homepageNegativeExp", false);
            remoteConfig.notifyPageExit = cipsc.getBoolean("notifyPageExit", false);
            remoteConfig.homepageDataCache = cipsc.getBoolean("homepageDataCache", false);
            remoteConfig.supportForKNB = cipsc.getBoolean("supportForKNB", false);
            remoteConfig.homepageRf = cipsc.getBoolean("homepage_rf", false);
            remoteConfig.stabilityNegativeExp = cipsc.getBoolean("stabilityNegativeExp", false);
            remoteConfig.reportNextPage = cipsc.getBoolean("reportNextPage", false);
            remoteConfig.enableCustomArrive = cipsc.getBoolean("enableCustomArrive", false);
            remoteConfig.errorAnalysisData = cipsc.getBoolean("errorAnalysisData", false);
            remoteConfig.webArrivalEnd = cipsc.getBoolean("webArrivalEnd", false);
            remoteConfig.reportBlankCost = cipsc.getBoolean("reportBlankCost", false);
            remoteConfig.correctBgExit = cipsc.getBoolean("correctBgExit", false);
            remoteConfig.reportDspColdLaunch = cipsc.getBoolean("reportDspColdLaunch", false);
            // Read through SERIALIZER; an absent entry gives EMPTY.
            remoteConfig.whiteScreenSnapshot = cipsc.getObject("whiteScreenSnapshot", PagesSampleConfig.SERIALIZER, PagesSampleConfig.EMPTY);
            remoteConfig.correctWebBlank = cipsc.getBoolean("correctWebBlank", false);
            remoteConfig.extendExitReasons = cipsc.getBoolean("extendExitReasons", false);

            // The sampler, reporter and scheduler are created first because the snapshot capturer,
            // page event listener and blank monitor take them as constructor arguments.
            sInstance.sampler = new SampleDecider(sInstance.context); // 判断是否采样
            sInstance.cache = new FeedbackReporter();
            sInstance.scheduler = Jarvis.newScheduledThreadPool("feedback_block", 1); // 线程池
            final FeedbackSnapshotCapturer snapshotCapturer = new FeedbackSnapshotCapturer(sInstance.scheduler, sInstance.cache);
            final WhiteScreenSnapshotter snapshotter = new WhiteScreenSnapshotter(snapshotCapturer);
            sInstance.pageEventListener = new PageEventListener(sInstance.context, sInstance.sampler, sInstance.cache, sInstance.scheduler, snapshotter);
            sInstance.pageEventListener.registerListener();
            // The provider may be null, and then page-load failures are never wired to the
            // listener.
            if (sInstance.pageLoadFailedProvider != null) {
                IPageLoadFailedListener listener = sInstance.pageEventListener.getPageLoadFailedListener();
                sInstance.pageLoadFailedProvider.registerListener(listener);
            }
            // The same sampler object is also registered with Weaver's FFP monitor.
            Weaver.getFfpMonitor().registerCallback(sInstance.sampler); // 向Weaver注册
            Logger2.debugFormat("FeedbackBlock", "init hitSample:", sInstance.sampler.isSampled());

            // The tracker is not kept in a field; it is only attached to the listener.
            new BgToFgStateTracker(sInstance.cache).attach(sInstance.pageEventListener);

            // The monitor shares the reporter, snapshotter and sampler that the page event
            // listener uses.
            PageBlankMonitor monitor = new PageBlankMonitor(new PageMonitor(), sInstance.cache, snapshotter, sInstance.sampler);
            monitor.initialize();
            sInstance.blankMonitor = monitor;
        }

        // Runs whether the switch is on or off. With homepageRf false, which is always the case
        // when the switch is off, init claims the homepage data itself, and reportHomePageWithRf
        // returns early anyway.
        if (!remoteConfig.homepageRf) {
            sInstance.reportHomepageDataInHolder();
        }
    }

    /**
     * Keeps only numeric values and converts them to double. For example,
     * {"A":1,"B":"0.5","C":0.3} gives {A=1.0, C=0.3}. Null input gives an immutable empty map. If
     * iteration fails midway, the entries collected so far are returned.
     */
    public static Map<String, Double> jsonToDoubleMap(@Nullable JSONObject json) {
        if (json == null) {
            return Collections.emptyMap();
        }
        HashMap<String, Double> map = new HashMap<>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value instanceof Number) {
                    map.put(key, ((Number) value).doubleValue());
                }
            }
        } catch (Exception e) {
            Logger2.debug("FeedbackBlock", "convertJsonToMap error", e);
        }
        return map;
    }

    /**
     * False before init or when the switch is off, because the sampler only exists when the switch
     * is on.
     */
    public static boolean isHitSample() {
        if (sInstance != null && sInstance.sampler != null) {
            return sInstance.sampler.isSampled();
        }

        return false;
    }

    /**
     * 页面退出时通知页面事件监听与白屏监控
     */
    /** An activity went out of sight: the blank monitor stops watching it. */
    public static void onActivityStopped(@NonNull Activity activity, PageViewEvent event) {
        // Reaches only the blank monitor, and runs whatever notifyPageExit is, unlike onPageExit.
        if (sInstance != null && sInstance.blankMonitor != null) {
            sInstance.blankMonitor.onActivityLeave(activity);
        }
    }

    @UiThread
    public static void onPageExit(@NonNull Activity activity) {
        // The flag is checked first, so when it is off, nothing else is checked or notified.
        if (!remoteConfig.notifyPageExit) {
            return;
        }

        // Despite @NonNull, a null activity is tolerated and only logged.
        if (activity == null) {
            Logger2.debug("FeedbackBlock", "onPageExit activity is null");
            return;
        }

        if (sInstance != null) {
            if (sInstance.pageEventListener != null) {
                // The page event listener is told before the blank monitor.
                sInstance.pageEventListener.onActivityExit(activity);
            }
            if (sInstance.blankMonitor != null) {
                sInstance.blankMonitor.onActivityLeave(activity);
            }
        }
    }

    /**
     * Returns true when the page is not sampled, because an unsampled event counts as handled.
     * When it is sampled, it returns the listener's result. It returns false when there is no
     * instance, enableCustomArrive is off, or no listener exists.
     */
    public static boolean dispatchPageEvent(@NonNull final Activity activity,
                                            @NonNull final String pageKey,
                                            final long event,
                                            @Nullable final Map<String, Object> extraInfos) {
        boolean handled = false;
        if (sInstance != null) {
            if (remoteConfig.enableCustomArrive) {
                if (!sInstance.sampler.isSampled()) {
                    // 未命中采样时视为已处理
                    return true;
                }

                if (sInstance.pageEventListener != null) {
                    handled = sInstance.pageEventListener.setCustomArrivalState(activity, pageKey, event, extraInfos);
                }
            }
        }

        return handled;
    }

    /**
     * The WebFSPStatusDispatcher singleton always receives the params, even with no instance or
     * null params. The blank monitor only gets non-null params, while the listener gets them as
     * they are.
     */
    public static void dispatchWebFSPStatus(Activity activity, @Nullable WebFSPStatusParams webFSPStatusParams) {
        if (sInstance != null) {
            final PageEventListener pageEventListener = sInstance.pageEventListener;
            if (pageEventListener != null) {
                pageEventListener.postWebFspStatus(activity, webFSPStatusParams);
            }
            // The volatile field is copied to a local so the null check and the call use the same
            // monitor.
            final PageBlankMonitor blankMonitor = sInstance.blankMonitor;
            if (blankMonitor != null && webFSPStatusParams != null) {
                blankMonitor.postWebStatus(activity, webFSPStatusParams);
            }
        }

        final WebFSPStatusDispatcher dispatcher = WebFSPStatusDispatcher.getInstance();
        dispatcher.dispatch(webFSPStatusParams);
    }

    /**
     * 将首页缓存数据标记为已消费
     */
    private void reportHomepageDataInHolder() {
        Logger2.debug("FeedbackBlock", "--reportHomepageDataInHolder：");
        boolean consumedNow = false;
        // The re-read inside the lock lets only one caller flip the flag; consumedNow is true only
        // for that caller.
        if (!consumeFlag.consumed) {
            synchronized (consumeFlag) {
                consumedNow = !consumeFlag.consumed;
                if (consumedNow) {
                    consumeFlag.consumed = true;
                }
            }
        }
        if (!consumedNow) {
            Logger2.debug("FeedbackBlock", "reportHomepageDataInHolder data is already consumed");
        }
    }

    /**
     * The log call reads the sample state through isHitSample, so it is safe before init or with
     * the switch off.
     */
    public static void reportHomePageWithRf(Activity activity, PageViewEvent pageViewEvent) {
        // Steps run in order: config gates, then claiming consumeFlag, then the activity checks. A
        // null or non-home activity therefore still uses up the single claim.
        Logger2.debugFormat("FeedbackBlock", "--reportHomePageWithRF: remoteConfig.homepageRF=",
            remoteConfig.homepageRf,
            " isFeedbackBlockSample=", isHitSample(),
            " activity=", activity,
            " event=", pageViewEvent);
        if (!remoteConfig.homepageRf) {
            return;
        }
        // Both the negative experiment flag and a sample hit are required before the claim is
        // attempted.
        if (!remoteConfig.homepageNegativeExp || !sInstance.sampler.isSampled()) {
            return;
        }
        if (!consumeFlag.consumed) {
            synchronized (consumeFlag) {
                if (!consumeFlag.consumed) {
                    consumeFlag.consumed = true;
                } else {
                    return;
                }
            }
        } else {
            return;
        }
        if (null == activity) {
            return;
        }
        String activityName = activity.getClass().getName();
        // Compares the runtime class name, so only that exact class passes, and a subclass does
        // not.
        if (!"com.meituan.android.pt.homepage.activity.MainActivity".equals(activityName)) {
            return;
        }
        int activityHash = activity.hashCode();
        // The RF monitor is queried using the activity's hashCode as the key.
        FeedbackBlockRFMonitor.getInstance().getFeedbackRfTags(activityHash);
    }
}
