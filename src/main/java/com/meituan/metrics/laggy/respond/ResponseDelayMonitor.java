/*
 * Turns response start and end notifications into reported response-duration events. A start
 * stores a PageResponseEvent in pendingResponses under a key derived from the touch time and
 * schedules a timeout message with the same key on a handler bound to ThreadManager's looper. The
 * matching end, or the timeout, removes the entry, fills responseTime and passes it to
 * reportResponse. That method checks validity and configuration, then on the handler's looper
 * builds tags and sends one record per event, or two for business pages. Page name, enabled flag,
 * current activity and fragment are shared state set by page entry and fragment callbacks.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.BizPageContainer;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.feedbackblock.FeedbackBlockRFMonitor;
import com.meituan.metrics.laggy.respond.model.PageResponseEvent;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.sampler.FragmentListener;
import com.meituan.metrics.sampler.FragmentStackManager;
import com.meituan.metrics.util.PageTagUtils;
import com.meituan.metrics.util.thread.ThreadManager;
import com.meituan.metrics.view.event.TouchRecord;
import com.meituan.metrics.view.event.TouchRecordManager;
import com.meituan.metrics.view.event.ViewEventRecorder;
import com.meituan.metrics.window.callback.ActivityTouchDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ResponseDelayMonitor extends ResponseCallback implements FragmentListener {

    /**
     * Created at class load; the constructor subscribes it to fragment stack changes before any
     * dispatcher uses it.
     */
    public static final ResponseDelayMonitor instance = new ResponseDelayMonitor();

    // 是否开启响应事件上报
    public static boolean enabled = false;
    // 开启响应时效监控的页面（对应页面启用注册监听）
    public boolean pageEnabled = false;
    // 标识当前页面
    public String pageName = "";
    /**
     * Open measurements keyed by buildStartKey; an entry leaves through the matching end, the
     * timeout or clearPending.
     */
    @NonNull
    public final ConcurrentHashMap<Integer, PageResponseEvent> pendingResponses;

    @NonNull
    public final ConcurrentHashMap<MotionEvent, Boolean> pendingTouches = new ConcurrentHashMap<>();
    @NonNull
    public final ConcurrentHashMap<Long, Boolean> pendingStarts = new ConcurrentHashMap<>();

    /**
     * Delivers timeout messages and also runs the posted report work, both on ThreadManager's
     * looper.
     */
    public final ResponseTimeoutHandler timeoutHandler;
    public final ThrottledLogger reporter;
    /**
     * Weak references do not keep the page alive; get() may return null after collection.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Object> fragmentRef;

    /**
     * Delay in milliseconds before an unfinished measurement times out, and also the responseTime
     * it is then given.
     */
    public static int timeoutMs = 3000;

    public ResponseDelayMonitor() {
        pendingResponses = new ConcurrentHashMap<>();
        timeoutHandler = new ResponseTimeoutHandler(ThreadManager.getInstance().getLooper());
        reporter = new ThrottledLogger("ResponseDelayMonitor", 1, 60000L);
        FragmentStackManager.getInstance().addListener(this);
    }

    @NonNull
    public static ResponseDelayMonitor getInstance() {
        return instance;
    }

    @SuppressWarnings("WeakerAccess")
    public static void configure(boolean enabled, int timeoutMs) {
        ResponseDelayMonitor.enabled = enabled;
        ResponseDelayMonitor.timeoutMs = timeoutMs;

    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onEnterPage(Activity activity) {
        if (!enabled) {
            return;
        }
        Logger2.debugFormat("RCF_R", "--enterPage: activity=", activity, " activityHash=", activity != null ? activity.hashCode() : null);
        if (activity instanceof BizPageContainer) {
            ViewEventRecorder.getInstance().cleanBizPageTagsMap();
        }
        pageName = PageTagUtils.getPageName(activity, activity.getClass().getName());
        // An empty name disables measurement and registers ResponseTouchListener to resolve the
        // name on a later touch.
        if (TextUtils.isEmpty(pageName)) {
            pageEnabled = false;
            ActivityTouchDispatcher.getInstance().registerListener(activity, new ResponseTouchListener(this));
        } else {
            pageEnabled = MetricsConfigManager.getInstance().isPageEnabled(pageName);
            Logger2.debugFormat("RCF_R", "enterPage", pageName, pageEnabled);
        }
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onNativeResponseStart(int activityHash, long startTime) {
        Logger2.debugFormat("RCF_R", "onNativeResponseStart",
                "activityHash:", activityHash, "startTime:", startTime, "currentPageEnable:", pageEnabled);
        // Disabled pages open no measurement, so their end and timeout later find nothing.
        if (!pageEnabled) {
            return;
        }
        // Example: startTime 5000 gives key 5000 + (1024 << 6) = 70,536.
        int startTimeHash = buildStartKey(startTime, 6);
        PageResponseEvent responseEvent = new PageResponseEvent(startTime, pageName, activityRef != null ? activityRef.get() : null, fragmentRef != null ? fragmentRef.get() : null);
        Activity activity = activityRef != null ? activityRef.get() : null;
        Object fragment = fragmentRef != null ? fragmentRef.get() : null;
        Map<String, Object> customTags = PageTagUtils.getCustomTags(activity, fragment, "response");
        // optionTags is left unset when there are no custom tags.
        if (customTags.size() > 0) {
            responseEvent.optionTags = customTags;
        }
        // A start with the same key replaces the older event, while the older timeout message
        // stays queued under the same what.
        pendingResponses.put(startTimeHash, responseEvent);
        // The key doubles as the message what, so removeMessages can cancel this timeout by key.
        Message timeoutMsg = Message.obtain(timeoutHandler);
        timeoutMsg.what = startTimeHash;
        Logger2.debug("RCF_R", "sendTimeoutMsg");
        timeoutHandler.sendMessageDelayed(timeoutMsg, timeoutMs);
    }


    @Override
    public void onNativeResponseEnd(int activityHash, long startTime) {
        Logger2.debugFormat("RCF_R", "onNativeResponseEnd: activityHash=", activityHash,
                " startTime=", startTime);
        int startTimeHash = buildStartKey(startTime, 6);
        // The timeout is removed before the entry; if it already fired, the entry is gone and
        // nothing more happens.
        removeTimeoutMessage(startTimeHash);
        PageResponseEvent responseEvent = pendingResponses.remove(startTimeHash);
        if (responseEvent == null) {
            return;
        }
        long endTime = SystemClock.uptimeMillis();
        // Example: startUptime 5000 and an uptime of 5180 now give 180.
        responseEvent.responseTime = endTime - responseEvent.startUptime;
        // The tracker's elapsed time, or -1 when the dispatcher has no tracker.
        responseEvent.loadTime = ResponseDelayDispatcher.getInstance().getResponseTime();
        Logger2.debugFormat("RCF_R", "--onNativeResponseEnd: responseTime", responseEvent.responseTime,
                " startTime=", responseEvent.startUptime,
                " endTime=", endTime, " costMs=", responseEvent.loadTime);
        reportResponse(responseEvent);
    }

    @Override
    public void onJsResponseEnd(long touchStartTime) {
        Logger2.debugFormat("RCF_R", "onJsResponseEnd: pageHashCode=", -1, " touchStartTime=", touchStartTime);
        // Type 3 gives masked time + 8192, so for the same time the key is 57,344 below the type 6
        // key and only matches entries stored with type 3.
        int startTimeHash = buildStartKey(touchStartTime, 3);
        removeTimeoutMessage(startTimeHash);
        PageResponseEvent responseEvent = pendingResponses.remove(startTimeHash);
        if (responseEvent == null) {
            return;
        }
        // loadTime is not set on this path.
        responseEvent.responseTime = SystemClock.uptimeMillis() - responseEvent.startUptime;
        reportResponse(responseEvent);
    }

    @Override
    public void hideFragment(Activity activity, Object fragment) {
        // Starts after a hide and before the next show carry no fragment.
        fragmentRef = null;
    }

    @Override
    public void showFragment(Activity activity, Object hideFragment, Object showFragment) {
        fragmentRef = new WeakReference<>(showFragment);
    }

    @Override
    public void switchToFragment(Activity activity, Object fromFragment, Object toFragment) {
        fragmentRef = new WeakReference<>(toFragment);
    }

    /**
     * Queued timeout messages are kept; when one fires, reportResponseTimeout finds no entry and
     * reports nothing.
     */
    public void clearPending() {
        pendingResponses.clear();
        pendingTouches.clear();
        pendingStarts.clear();
    }

    public void removeTimeoutMessage(int startTimeHash) {
        Logger2.debugFormat("RCF_R", "removeTimeoutMsg startTimeHash:", startTimeHash);
        timeoutHandler.removeMessages(startTimeHash);
    }

    public void reportException(Throwable throwable, PageResponseEvent event) {
        Map<String, String> map = new HashMap<>();
        map.put("pageName", event.pageName);
        map.put("techStack", event.techStack);
        map.put("responseTime", String.valueOf(event.responseTime));
        map.put("gatherSource", event.gatherSource);
        map.put("pageBundle", event.pageBundle);
        map.put("pageNickname", event.pageNickname);
        reporter.report(throwable, map);
    }

    public void reportResponse(PageResponseEvent event) {
        // Invalid events are dropped before any sampling or reporting.
        if (event.isValid()) {
            if (PageTagUtils.isFeedbackBlockSample()) {
                Activity activity = event.activityRef != null ? event.activityRef.get() : null;
                // Runs when the sample flag is set, whatever the shouldReport decision below.
                FeedbackBlockRFMonitor.getInstance().updateMaxRValue(activity, event.responseTime);
            }

            // Uses the event's own pageName, so a later page change does not affect the decision.
            if (MetricsConfigManager.getInstance().shouldReport(event.pageName)) {
                // Reporting runs on the timeout handler's looper, not the caller's thread.
                // The event's pageName is used inside the runnable.
                timeoutHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read when the posted work runs; the weak reference may be cleared by
                        // then, giving null.
                        final Activity activity = event.activityRef != null ? event.activityRef.get() : null;
                        if (PageTagUtils.isScrollMonitorEnabled(
                                activity,
                                event.pageName,
                                "response")) {

                            reportBizPageResponseEvent(activity, event);

                        } else {
                            ResponseDelayMonitor.this.reportResponseEvent(event);
                        }
                    }
                });
            }
        }
    }

    /**
     * 上报当前业务页维度事件，再将原始事件的 pageNickname 加上 origin_page_ 前缀后上报
     */
    private void reportBizPageResponseEvent(Activity activity, PageResponseEvent event) {
        Logger2.debugFormat("RCF_R", "--reportBizPageResponseEvent: activity=", activity, " ResponseEvent=", event);
        PageResponseEvent bizPageEvent = event.getBizPageResponseEvent(activity);
        Logger2.debugFormat("RCF_R", "--reportBizPageResponseEvent: bizPageEvent=", bizPageEvent);
        if (bizPageEvent != null) {
            reportResponseEvent(bizPageEvent);
        }
        // Changes the event in place, so any later use of it sees the prefix.
        event.pageNickname = "origin_page_" + event.pageNickname;
        reportResponseEvent(event);
    }

    public void reportResponseEvent(@NonNull PageResponseEvent event) {
        Logger2.debugFormat("RCF_R", "report R event", event);
        // Notified before tags are built, even if building them fails later.
        Metrics.getInstance().getWatermark().dispatchEnd(event);
        Map<String, Object> tags = new HashMap<>();
        try {
            // Copied so later puts do not change the event's optionTags; if copying throws, tags
            // stays the empty map created above.
            tags = event.optionTags == null ? new HashMap<String, Object>() : new HashMap<>(event.optionTags);
        } catch (Throwable reportThrowable) {
            reportException(reportThrowable, event);
        }
        if (tags == null) {
            tags = new HashMap<>();
        }
        // These fixed tags are put after the copy and overwrite option tags with the same names.
        tags.put("techStack", event.techStack);
        tags.put("pageName", event.pageName);
        tags.put("gatherSource", event.gatherSource);
        tags.put("pageBundle", event.pageBundle);
        tags.put("pageNickname", event.pageNickname);
        tags.put("renderType", event.renderType);
        tags.put("triggerMetrics", 0);
        InfoProviderHolder.InfoProvider infoProvider = InfoProviderHolder.InstanceHolder.instance.getProvider();
        String packageType;
        // Falls back to an empty string when there is no provider or its package type is empty.
        if (infoProvider != null && !TextUtils.isEmpty(infoProvider.getPkgType())) {
            packageType = infoProvider.getPkgType();
        } else {
            packageType = "";
        }
        tags.put("pkg_type", packageType);
        // details carries loadTime as costMs in a JSON string, while the record's value is
        // responseTime.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("costMs", event.loadTime);
        try {
            // Uses the monitor's current activity, not the event's, so FFP tags describe the page
            // active when the report runs.
            Activity activity = activityRef != null ? activityRef.get() : null;
            // FFP
            Map<String, Object> ffpTags = PageTagUtils.getFFPTags(activity);
            if (ffpTags != null) {
                tags.putAll(ffpTags);
            }
            // FFP Js
            Map<String, Object> jsTags = PageTagUtils.getFFPJsTags(activity, event.pageNickname, event.techStack);
            if (jsTags != null) {
                // Each putAll can overwrite earlier keys; later sources win, in the order FFP, FFP
                // JS, ref info.
                tags.putAll(jsTags);
            }
            Map<String, Object> ffpRefInfo = PageTagUtils.getFFPRefInfo(event.startWallTime);
            if (ffpRefInfo != null) {
                tags.putAll(ffpRefInfo);
            }
            if (MetricsConfigManager.getInstance().isBizModuleEnabled(event.pageNickname)) {
                tags.put("biz_module", ViewEventRecorder.getInstance().getFirstPageName());
            }
            // 响应事件触发的touch信息
            JSONObject touchInfo = ViewEventRecorder.getInstance().buildTouchEventsJson();
            // touchType is added only with non-empty touch info and an existing touch record.
            if (touchInfo != null && touchInfo.length() > 0) {
                tags.put("touchInfo", touchInfo);
                TouchRecord touchRecord = TouchRecordManager.getInstance().getTouchRecord();
                if (touchRecord != null) {
                    tags.put("touchType", touchRecord.moved ? "move" : "click");
                }
            }
            tags.put("$sr", event.responseSampleRate);
            // KNB相关label
            if ("knb".equals(event.techStack)) {
                // Extra tags are merged only for the "knb" tech stack.
                HashMap<String, String> extraTags = event.extraTags;
                if (extraTags != null) {
                    tags.putAll(extraTags);
                }
            }
        } catch (Throwable throwable) {
            // A failure here keeps the tags gathered so far and still sends the record.
            reportException(throwable, event);
        }

        Log.Builder logBuilder = new Log.Builder("")
                .value(event.responseTime)
                .tag("metricx.response.duration")
                .reportChannel("m0")
                .lv4LocalStatus(true);

        logBuilder.optional(tags).details(PageTagUtils.mapToJsonString(jsonMap));
        Logger2.debugFormat("RCF_R", "--summary {pageName=", event.pageName, ", pageNickname=",
                event.pageNickname, ", value=" + event.getMetricValue(), "costMs=", event.loadTime, "}");
        Logger2.debugFormat("RCF_R", "report R tags", tags);
        BabelReporter2.report(logBuilder.build());
    }

    /**
     * Keeps the low 30 bits of the time and adds 1024 << type; the sum stays below 2^31, so the
     * int cannot overflow, and times that differ by a multiple of 2^30 share a key.
     */
    public int buildStartKey(long startTime, int type) {
        return (int) (startTime & 0x3fffffffL) + (1024 << type);
    }

    /**
     * Every message here is handled as a timeout whose what is a key; posted Runnables such as the
     * report work go to their own run method instead of handleMessage.
     */
    public static final class ResponseTimeoutHandler extends Handler {

        public ResponseTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger2.debugFormat("RCF_R", "ResponseTimeoutHandler", msg.what);
            ResponseDelayMonitor.getInstance().reportResponseTimeout(msg.what);
        }
    }

    /**
     * Only entries still pending are reported; responseTime becomes timeoutMs and loadTime is left
     * as it was.
     */
    private void reportResponseTimeout(int startTimeHash) {
        Logger2.debugFormat("RCF_R", "reportResponseTimeout: startTimeHash=", startTimeHash);
        PageResponseEvent responseEvent = pendingResponses.remove(startTimeHash);
        if (responseEvent != null) {
            responseEvent.responseTime = timeoutMs;
            reportResponse(responseEvent);
        }
    }

}
