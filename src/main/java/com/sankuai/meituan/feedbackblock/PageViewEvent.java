/*
 * Records one page visit for feedback-block reporting: which activity and URL it belongs to, when
 * it started, loaded and ended, why it exited, and the white-screen render samples taken at 5 s
 * and on leave. The constructors capture the activity identity, URL, session and a clamped start
 * time. Later calls add first-screen (FFP) results, arrival-end data, background and exit state,
 * and render rates. onPageExit calls formatPageInfo, which normalizes pagePath, tType and tType1;
 * fillReportData then reads those to build the pageId and flatten everything into a report map.
 * The object is persisted as JSON through Gson, so transient fields are left out of the stored
 * form.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.weaver.impl.listener.ContainerEventData;
import com.meituan.android.common.weaver.interfaces.ffp.FFPConfig;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.android.common.weaver.interfaces.ffp.RenderTypeProvider;
import com.meituan.metrics.ExtraInfoProvider;
import com.meituan.metrics.TagProvider;
import com.meituan.metrics.feedbackblock.FeedbackBlockRFMonitor;
import com.meituan.msc.modules.container.MSCActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PageViewEvent {

    /**
     * Any activity class whose name starts with this package string counts as an MSC page in both
     * isMSCPage overloads.
     */
    private static final String MSC_ACTIVITY_CLASS_NAME_PREFIX = "com.meituan.msc.modules.container";

    private static final String MSC_ACTIVITY_CLASS_NAME = "com.meituan.msc.modules.container.MSCActivity";

    /**
     * Matched by exact name, alongside the prefix rule, as a further MSC container.
     */
    private static final String MALL_MSC_ACTIVITY_CLASS_NAME = "com.meituan.retail.android.mall.msc.MallMSCActivity";

    /**
     * Exact-name match used by isStandardKnbPage and therefore by isSameKnbPage.
     */
    private static final String KNB_ACTIVITY_CLASS_NAME = "com.meituan.android.knb.core.StandardKnbActivity";

    /**
     * Key looked up in the FFP tags and then in the activity extras by extractMachBundleOrMpEntry
     * when the URL carries no bundle name.
     */
    private static final String FFP_KEY_MACH_BUNDLE = "__ffpbundle";

    private static final long FFP_TIMEOUT = 5000L;

    /**
     * Values for pageEventTag; fillReportData writes "normal" when none was set.
     */
    public static final String EVENT_TAG_CONTAINER_FAILED = "container_fail";

    public static final String EVENT_TAG_BACKGROUND_EXIT = "bg_exit";

    public static final String EVENT_TAG_FOREGROUND_EXIT = "fg_exit";

    public static final String EVENT_TAG_ANR = "anr";
    public static final String EVENT_TAG_CRASH = "crash";

    /**
     * Values for pageOutTag. Only OUT_TAG_BACKGROUND is interpreted here, by isOutTagBackground
     * and resetOutTagBackground; checkDataReadiness only needs some non-empty tag.
     */
    public static final String OUT_TAG_UNKNOWN = "unknown";

    public static final String OUT_TAG_USER_KILL = "user_kill";

    public static final String OUT_TAG_KILL = "kill";

    public static final String OUT_TAG_BACKGROUND = "background";

    public static final String OUT_TAG_CRASH = "crash";

    public static final String OUT_TAG_BACK = "back";

    public static final String OUT_TAG_NEXT = "next";

    public static final String OUT_TAG_GEXIT = "gexit";

    /**
     * addFFPTags renames the FFP "pagePath" and "hit_sampling_type" tags to these keys, and
     * generatePageId reads TAG_FFP_PAGE_PATH back.
     */
    public static final String TAG_FFP_PAGE_PATH = "ffpPagePath";

    public static final String TAG_FFP_SAMPLE_TYPE = "ffpSampleType";

    /**
     * Exact class names that formatPagePath treats as web containers, whose pagePath is unwrapped
     * from the "url" or "inner_url" query parameter.
     */
    private static final List<String> WEB_ACTIVITY_CLASSES = Arrays.asList(
            // KNB
            "com.sankuai.titans.adapter.mtapp.KNBWebViewActivity",
            // AMT
            "com.sankuai.eh.framework.EHContainerActivity",
            // 万象
            "com.meituan.android.hybridcashier.HybridCashierActivity",
            // 外卖KNB
            "com.sankuai.waimai.business.knb.TakeoutKNBWebActivity",
            // 直播Webview
            "com.meituan.android.lightbox.activity.LightBoxActivity",
            // 外卖KNBMulti
            "com.sankuai.waimai.business.knb.WMMultiWebViewActivity");

    /**
     * Exact class names isMachPage accepts, in addition to RenderTypeProvider activities and
     * activities tagged "mach".
     */
    private static final List<String> MACH_ACTIVITY_CLASSES = Arrays.asList(
            // 外卖 Mach 容器
            "com.sankuai.waimai.platform.machpro.container.WMMPActivity",
            "com.sankuai.waimai.business.ugc.mach.container.WMMPCouponPackageActivity",
            "com.sankuai.waimai.platform.machpro.container.MPTranslucentActivity");

    /**
     * Stays null when the static block cannot load MSCActivity; both isMSCPage overloads then rely
     * on name checks alone.
     */
    private static Class<?> mscActivityClass;

    static {
        // Any Throwable, including a class-loading error when the class is absent at runtime, is
        // swallowed so class initialization still succeeds.
        try {
            // 读取静态字段以确认 MSCActivity 类可用
            boolean enabled = MSCActivity.enabled;
            mscActivityClass = MSCActivity.class;
        } catch (Throwable throwable) {
        }
    }

    /**
     * Activity 类名
     */
    public String activityClass;

    /**
     * Activity Hashcode
     */
    public int activityHashCode;

    /**
     * Activity创建的时间戳
     */
    public long pageStartTs;

    /**
     * 页面加载完成的时间戳
     */
    public long pageLoadedTs;

    /**
     * 页面退出的时间戳
     */
    public long pageEndTs;

    /**
     * 页面事件退出结果
     */
    public String pageOutTag;

    /**
     * 是否是页面返回
     */
    public boolean isPageReturn;

    /**
     * 页面事件结果标识
     */
    public String pageEventTag;

    /**
     * 页面路径
     */
    public String pagePath;

    /**
     * 页面完整URL
     */
    public String pageUrl;

    /**
     * 小程序 appId
     */
    public String mpAppId;

    /**
     * 小程序页面path
     */
    public String mpPage;

    /**
     * 容器技术栈
     */
    public String tType;

    /**
     * 容器技术栈二级埋点
     */
    public String tType1;

    /**
     * 本次页面事件加载耗时
     */
    public long loadDuration;

    /**
     * 是否开始统计
     */
    public boolean isStartLoading;

    /**
     * 页面的经验分，负分
     */
    public int negativeExp = -1;

    /**
     * 冷启动标记
     */
    private String isDspColdLaunch = null;

    /**
     * 统计 Session Id
     */
    public String sessionId;

    /**
     * 首屏事件类型 fspEventType
     */
    public String fspEventType;

    /**
     * 容器上报的附加信息
     */
    public String ffpDetails;

    /**
     * 页面事件原因
     */
    public String pageEventReason;

    /**
     * 页面事件详情
     */
    public String pageEventDetails;

    /**
     * 事件创建的时刻(ms)
     */
    public long innerStartTime;

    /**
     * -1 means not set; transient, so it is not kept in the Gson form.
     */
    public transient long mscPageResumeTime = -1;

    /**
     * 重启耗时
     */
    public double restartDuration = -1;

    /**
     * 统计白屏的起始时间
     */
    public transient long blankStartTime = -1;

    /**
     * 5s时渲染率的时间点
     */
    public long tsOn5s = -1;

    /**
     * 5s时渲染率
     */
    public float renderRateOn5s = -1;

    /**
     * 5s时白屏快照ID
     */
    public String snapshotIdOn5s = null;

    /**
     * 5s时耗时
     */
    public long costOn5s = -1;

    /**
     * 离开时渲染率的时间点
     */
    public long tsOnLeave = -1;

    /**
     * 离开时渲染率
     */
    public float renderRateOnLeave = -1;

    /**
     * 离开时白屏快照ID
     */
    public String snapshotIdOnLeave = null;

    /**
     * 离开时耗时
     */
    public long costOnLeave = -1;

    /**
     * 采点离开时渲染率
     */
    public int[] gridCoverageOnLeave;

    /**
     * 采点5秒渲染率
     */
    public int[] gridCoverageOn5s;

    /**
     * 默认ffpTime:true 否则false
     */
    public boolean isDefaultFFPStartOn5s = false;

    /**
     * Leave-time counterpart of isDefaultFFPStartOn5s; fillReportData always reports both flags.
     */
    public boolean isDefaultFFPStartOnLeave = false;

    /**
     * webview通知的时间
     */
    public transient long tsOn5sForWeb = -1;

    /**
     * 5s渲染检测任务
     */
    public transient Runnable check5sRenderRateTask = null;

    /**
     * 是否已通知退出
     */
    public boolean exitNotified = false;

    /**
     * 是否为 native 白屏
     */
    public boolean isNativeBlank = false;

    /**
     * Reported only when the remote config enables reportNextPage and the value is non-empty.
     */
    public String nextPageId = null;

    /**
     * Set by fillWebArrivalEndData or fillArrivalEndData. It is reported only when non-empty,
     * together with arrivalEndReportTime when that is >= 0.
     */
    public String arriveFType = null;

    /**
     * 到达结束上报的时间
     */
    public long arrivalEndReportTime = -1;

    /**
     * 业务自定义Arrival上报的时间戳
     */
    private long customArrivalTimestamp = 0;

    /**
     * 业务自定义Arrival的标注
     */
    private Map<String, String> customArrivalTags;

    /**
     * FFP数据
     */
    private Map<String, String> ffpUnmodifiableTags;

    /**
     * FFP 开始事件
     */
    public transient FFPStartEvent ffpStartEvent;

    /**
     * 页面回到后台的次数
     */
    private int outBackgroundTime = 0;

    /**
     * -1 means unknown; isPageDepthRequired tests for it, and fillReportData adds fb_pageDepth
     * only once it is set and errorAnalysisData is on.
     */
    public int pageDepth = -1;

    /**
     * Static, so one value is shared by every event and reported as fb_hasFSP.
     */
    public static volatile boolean hasFFPData;
    private static volatile int bgTimesFromStart;
    
    /**
     * 页面是否被上报
     */
    public transient volatile boolean reported;

    /**
     * Single Gson instance used by both directions of PAGE_VIEW_EVENT_SERIALIZER.
     */
    @NonNull
    private static final Gson gson = new Gson();

    /**
     * Pending-exit token: scheduleExit stamps it with uptime, cancelScheduledExit resets it to -1,
     * and isExitCancel compares a saved token against it.
     */
    private transient volatile long scheduledExitTime = -1;

    /**
     * deserializeFromString logs and returns null on any parse failure, so callers must handle
     * null. Transient fields are not restored from the JSON.
     */
    public static final StringSerializer<PageViewEvent> PAGE_VIEW_EVENT_SERIALIZER = new StringSerializer<PageViewEvent>() {

        @Override
        public PageViewEvent deserializeFromString(String url_query) {
            PageViewEvent pageViewEvent;
            try {
                pageViewEvent = gson.fromJson(url_query, PageViewEvent.class);
            } catch (Throwable throwable) {
                Logger2.error("FeedbackBlock", "deserialize", throwable);
                pageViewEvent = null;
            }
            return pageViewEvent;
        }

        @Override
        public String serializeAsString(PageViewEvent pageViewEvent) {
            return gson.toJson(pageViewEvent);
        }
    };

    /**
     * A null activity leaves activityClass, pagePath and pageUrl null and sets activityHashCode to
     * -1. pageUrl is the launching intent's data string, query included.
     */
    public PageViewEvent(Activity activity, long pageCreateTs) {
        if (activity != null) {
            activityClass = activity.getClass().getName();
            pagePath = activityClass;
            Intent intent = activity.getIntent();
            if (intent != null) {
                pageUrl = intent.getDataString();
            }
            activityHashCode = activity.hashCode();
            isDspColdLaunch = FeedbackBlockUtils.isDspColdLaunch(activity);
        } else {
            activityHashCode = -1;
        }
        // Session captured once, at creation; later session changes do not reach this event.
        sessionId = Statistics.getSession();

        long currentTimeMillis = System.currentTimeMillis();
        innerStartTime = currentTimeMillis;
        // A future timestamp, or one at least 5000 ms old, is replaced. Example: now 10000 and
        // pageCreateTs 4000 gives a 6000 ms gap, so pageStartTs becomes 10000; pageCreateTs 7000
        // (3000 ms gap) is kept.
        if (pageCreateTs > currentTimeMillis || (currentTimeMillis - pageCreateTs) >= 5000L) {
            // 起始时间无效或间隔过长时使用当前时间
            pageStartTs = currentTimeMillis;
        } else {
            pageStartTs = pageCreateTs;
        }
    }

    /**
     * Mini-program constructor. The activity must be non-null because it is dereferenced at once.
     * pagePath is mpId and mpPage joined with no separator, e.g. "a1" + "pages/x" gives
     * "a1pages/x"; formatPagePath replaces it on exit.
     */
    public PageViewEvent(Activity activity, String mpId, String mpPage, long startTs) {
        activityClass = activity.getClass().getName();
        activityHashCode = activity.hashCode();
        pagePath = mpId + mpPage;
        pageUrl = mpPage;
        sessionId = Statistics.getSession();
        this.mpAppId = mpId;
        this.mpPage = mpPage;

        long currentTimeMillis = System.currentTimeMillis();
        innerStartTime = currentTimeMillis;
        if (startTs > currentTimeMillis || (currentTimeMillis - startTs) >= 5000L) {
            // 起始时间无效或间隔过长时使用当前时间
            pageStartTs = currentTimeMillis;
        } else {
            pageStartTs = startTs;
        }
        isDspColdLaunch = FeedbackBlockUtils.isDspColdLaunch(activity);
    }

    /**
     * Cheap name checks run first; otherwise the class is loaded by name and tested as a subclass
     * of MSCActivity. A null name, an unknown class or any other failure yields false.
     */
    public static boolean isMSCPage(String activityClass) {

        boolean flag = activityClass != null && (activityClass.startsWith(MSC_ACTIVITY_CLASS_NAME_PREFIX) || MALL_MSC_ACTIVITY_CLASS_NAME.equals(activityClass));
        if (flag) {
            return true;
        }

        if (mscActivityClass != null) {
            try {
                Class<?> activityClazz = Class.forName(activityClass);
                return mscActivityClass.isAssignableFrom(activityClazz);
            } catch (Throwable throwable) {
                return false;
            }
        }
        return false;
    }

    /**
     * The container tags "mp-webview", "mp-native" and "react-native" count as MSC here. After
     * that, a subclass check and finally the same name rules as the String overload apply.
     */
    public static boolean isMSCPage(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity instanceof TagProvider) {
            String tag = ((TagProvider) activity).getTag();
            if (TextUtils.equals("mp-webview", tag)
                    || TextUtils.equals("mp-native", tag)
                    || TextUtils.equals("react-native", tag)) {
                return true;
            }
        }

        if (mscActivityClass != null && mscActivityClass.isAssignableFrom(activity.getClass())) {
            return true;
        }

        String activityClass = activity.getClass().getName();
        return activityClass.startsWith(MSC_ACTIVITY_CLASS_NAME_PREFIX)
                || MALL_MSC_ACTIVITY_CLASS_NAME.equals(activityClass);
    }

    public static boolean isStandardKnbPage(String activityClass) {
        return TextUtils.equals(activityClass, KNB_ACTIVITY_CLASS_NAME);
    }

    /**
     * Cuts at the first '?', e.g. "pages/a?x=1" gives "pages/a". Null or empty input is returned
     * unchanged.
     */
    public static String getPagePath(String uriEtc) {
        return !TextUtils.isEmpty(uriEtc) && uriEtc.contains("?") ? uriEtc.substring(0, uriEtc.indexOf("?")) : uriEtc;
    }

    @UiThread
    public static void recordResumedFromBackground() {
        bgTimesFromStart++;
    }

    /**
     * True once the page ended or went to background, or once a leave sample time (tsOnLeave >= 0)
     * was recorded.
     */
    public boolean isSetRenderRateOnLeave() {
        return hasExited() || tsOnLeave >= 0;
    }

    /**
     * Identity is activity hash plus creation millisecond, so two events for the same activity
     * instance differ by innerStartTime.
     */
    public boolean isSameEvent(PageViewEvent event) {
        return event != null && activityHashCode == event.activityHashCode && innerStartTime == event.innerStartTime;
    }

    /**
     * Ready only after a positive start time exists and an exit reason has been recorded.
     */
    public boolean checkDataReadiness() {
        return pageStartTs > 0 && !TextUtils.isEmpty(pageOutTag);

    }

    /**
     * FFP values overwrite the constructor's start time. negativeExp becomes 1 only when the load
     * took over 3000 ms: 3500 gives 1, 3000 gives 0. A non-empty trace id replaces pageUrl, and
     * the render type string becomes ffpDetails, which getBaseDetails later parses as JSON.
     */
    public void fillFFPData(@NonNull FFPData ffpData) {
        FFPEventListener.FFPEventInfo eventInfo = ffpData.ffpData;
        if (eventInfo == null) {
            return;
        }
        pageStartTs = eventInfo.getStartTime();
        pageLoadedTs = eventInfo.getEndTime();
        loadDuration = eventInfo.getDuration();
        negativeExp = eventInfo.getDuration() > 3000L ? 1 : 0;
        isStartLoading = true;
        fspEventType = eventInfo.getEventName();
        tType = eventInfo.getTechStack();
        if (!TextUtils.isEmpty(eventInfo.getTraceId())) {
            pageUrl = eventInfo.getTraceId();
        }
        this.ffpUnmodifiableTags = ffpData.ffpTags;
        this.ffpDetails = eventInfo.getRenderType();
    }

    /**
     * A later call overwrites an earlier arrival (only logged). Null or empty extras clear the
     * tags, and null values are stored as the string "null".
     */
    public void fillCustomArrivalData(long timestamp, @Nullable Map<String, Object> extra) {
        if (customArrivalTimestamp > 0) {
            Logger2.debugFormatted("FeedbackBlock", " fillCustomArrivalData overwritten timestamp:%d event:%s", timestamp, extra);
        }
        customArrivalTimestamp = timestamp;
        if (extra == null || extra.isEmpty()) {
            customArrivalTags = null;
        } else {
            Map<String, String> tags = new HashMap<>();
            convertObjectMapToStringMap(extra, tags);
            customArrivalTags = tags;
        }
    }

    /**
     * Counts both a real exit and any earlier trip to background.
     */
    public boolean hasExited() {
        return isExited() || hasExitedBackground();
    }

    /**
     * pageEndTs 0 means still live; resetOutTagBackground puts it back to 0.
     */
    public boolean isExited() {
        return pageEndTs != 0;
    }

    public boolean hasExitedBackground() {
        return outBackgroundTime > 0;
    }

    /**
     * Adds a "whiteScreen" object only when at least one cost is >= 0, and omits the key of any
     * negative cost. Example: costOn5s 120 and costOnLeave -1 give {"costOn5s":120}.
     */
    private void fillBlankDetails(JSONObject root) {
        if (costOn5s < 0 && costOnLeave < 0) {
            return;
        }
        JSONObject item = new JSONObject();
        try {
            if (costOn5s >= 0) {
                item.put("costOn5s", costOn5s);
            }
            if (costOnLeave >= 0) {
                item.put("costOnLeave", costOnLeave);
            }
            root.put("whiteScreen", item);
        } catch (JSONException e) {
            Logger2.error("FeedbackBlock", "fillBlankDetails json error", e);
        }
    }

    /**
     * Falls back to an empty object when ffpDetails is empty or not valid JSON, so non-JSON
     * details are dropped from the reportBlankCost form.
     */
    @NonNull
    private JSONObject getBaseDetails() {
        if (!TextUtils.isEmpty(ffpDetails)) {
            try {
                return new JSONObject(ffpDetails);
            } catch (JSONException e) {
                Logger2.errorFormat("FeedbackBlock", "getBaseDetails json error, ffpDetails:", ffpDetails);
            }
        }
        return new JSONObject();
    }

    /**
     * With reportBlankCost on, the result is ffpDetails merged with the white-screen costs;
     * otherwise ffpDetails is returned raw, possibly null.
     */
    public String getReportDetails() {
        if (FeedbackBlockManager.remoteConfig.reportBlankCost) {
            JSONObject details = getBaseDetails();
            fillBlankDetails(details);
            return details.toString();
        } else {
            return ffpDetails;
        }
    }

    /**
     * Ignored when webArrivalEnd is off or the status has no type. The timestamp is when this call
     * ran.
     */
    public void fillWebArrivalEndData(@NonNull WebFSPStatusParams.WebFSPStatus status) {
        if (!FeedbackBlockManager.remoteConfig.webArrivalEnd || TextUtils.isEmpty(status.arriveFType)) {
            return;
        }
        this.arriveFType = status.arriveFType;
        this.arrivalEndReportTime = System.currentTimeMillis();
        Logger2.debugFormatted("FeedbackBlock", "fillWebArrivalEndData type:%s event:%s", status.arriveFType, this);
    }

    /**
     * The type is always taken from the render-end info, but the time is stamped only under
     * webArrivalEnd. Otherwise it keeps its earlier value, -1 at first, and fillReportData then
     * omits arriveFTimestamp.
     */
    public void fillArrivalEndData(@NonNull FFPRenderEndListener.RenderEndInfo renderEndInfo) {
        this.arriveFType = renderEndInfo.getPageName();
        if (FeedbackBlockManager.remoteConfig.webArrivalEnd) {
            this.arrivalEndReportTime = System.currentTimeMillis();
        }
    }

    /**
     * Returned pages never match. With an FFP start event, tech stack and page name must both
     * agree; otherwise matching depends on the render-end page type.
     */
    public boolean isMatchArrivalEndEvent(@NonNull FFPRenderEndListener.RenderEndInfo renderEndInfo) {
        if (isPageReturn) {
            return false;
        }
        if (ffpStartEvent != null) {
            return TextUtils.equals(ffpStartEvent.techStack, renderEndInfo.getPageType())
                    && TextUtils.equals(ffpStartEvent.pageName, renderEndInfo.getPagePath());
        }
        String pageType = renderEndInfo.getPageType();
        switch (pageType) {
            case "mrn":
                if (isMrnUrl(pageUrl)) {
                    Uri uri = Uri.parse(pageUrl);
                    return TextUtils.equals(renderEndInfo.getPagePath(), constructMRNPagePath(uri));
                }
                break;
            case "msc":
                if (!TextUtils.isEmpty(mpAppId) && !TextUtils.isEmpty(mpPage)) {
                    // Prefix match on appId/page. Example: mpAppId "a1" and mpPage "pages/x?y=1"
                    // give "a1/pages/x?y=1", which matches a render-end path "a1/pages/x".
                    String path = String.format("%s/%s", mpAppId, mpPage);
                    return path.startsWith(renderEndInfo.getPagePath());
                }
                break;
            case "native":
                return TextUtils.equals(renderEndInfo.getPagePath(), activityClass);
            default:
                break;
        }

        return false;
    }

    /**
     * 退后台
     *
     * @return boolean
     */
    public boolean isOutTagBackground() {
        return OUT_TAG_BACKGROUND.equals(pageOutTag);
    }

    /**
     * Called when a page back from background becomes live again. Clearing the tag and end time
     * makes hasExited depend only on outBackgroundTime, which now counts that trip.
     */
    public void resetOutTagBackground() {
        if (isOutTagBackground()) {
            Logger2.debugFormat("FeedbackBlock", "resetOutTagBackground event:", this);
            pageOutTag = null;
            outBackgroundTime++;
            pageEndTs = 0;
        }
    }

    /**
     * loadDuration 1 marks a return as loading at once, and the start time moves to now.
     */
    public void setPageReturn() {
        this.isPageReturn = true;
        this.loadDuration = 1;
        this.pageStartTs = System.currentTimeMillis();
    }

    /**
     * Records the end time and then normalizes path and tech-stack fields, which fillReportData
     * depends on.
     */
    public void onPageExit(Activity activity, long timestamp) {
        pageEndTs = timestamp; //最后返回时间
        formatPageInfo(activity);
    }

    @UiThread
    public void cancelScheduledExit() {
        scheduledExitTime = -1;
    }

    /**
     * The returned uptime token is meant to be passed back to isExitCancel. Scheduling again
     * replaces the token (logged), so the older one then reads as cancelled.
     */
    @UiThread
    public long scheduleExit() {
        if (scheduledExitTime != -1) {
            Logger2.errorFormat("FeedbackBlock", "scheduleExit cover scheduled task:", scheduledExitTime);
        }
        scheduledExitTime = SystemClock.uptimeMillis();
        return scheduledExitTime;
    }

    /**
     * Example: scheduleExit returns 1200. After cancelScheduledExit (-1) or a new scheduleExit
     * (1500), isExitCancel(1200) returns true.
     */
    public boolean isExitCancel(long scheduledTime) {
        return scheduledExitTime != scheduledTime;
    }

    /**
     * 用 FFP 开始事件的时间更新白屏统计起始时间
     *
     * @return 起始时间是否发生变化
     */
    public boolean updateBlankStartTime() {
        // Keeps the earliest start seen. Example: blank start 500 and FFP start 300 give 300 and
        // return true; with no FFP start event nothing changes and it returns false.
        long oldBlankStartTime = this.blankStartTime;
        if (ffpStartEvent != null) {
            if (oldBlankStartTime < 0) {
                this.blankStartTime = ffpStartEvent.startTime;
            } else {
                this.blankStartTime = Math.min(oldBlankStartTime, ffpStartEvent.startTime);
            }
        }
        return oldBlankStartTime != this.blankStartTime;
    }

    /**
     * 格式化pagePath
     *
     * @param activity
     */
    public void formatPageInfo(@Nullable Activity activity) {
        // tType1 is copied after formatPagePath because that step may set tType to msc, mrn or
        // mach; with no stack it defaults to "native".
        formatPagePath(activity);
        tType1 = tType != null ? tType : "native";
    }

    /**
     * Without both activityClass and pageUrl, the path set by a constructor stays as is.
     */
    private void formatPagePath(@Nullable Activity activity) {
        if (TextUtils.isEmpty(activityClass) || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        // tType is trusted as the tech stack only when fillFFPData supplied an event type.
        String techStack = this.fspEventType == null ? null : this.tType;
        // Example: mpAppId "a1" and pageUrl "/pages/x?y=1" give pagePath "a1/pages/x" and tType
        // "msc".
        if ("msc".equals(techStack)
                || isMSCPage(activityClass)
                || (TextUtils.isEmpty(techStack) && isMSCPage())) {
            String pagePath = PageViewEvent.getPagePath(pageUrl);
            this.pagePath = mpAppId + pagePath;
            this.tType = "msc";
            return;
        } else if ("mrn".equals(techStack) || activityClass.contains("MRNBaseActivity")) {
            if (isMrnUrl(pageUrl)) {
                Uri uri = Uri.parse(pageUrl);
                this.pagePath = constructMRNPagePath(uri);
                this.tType = "mrn";
                return;
            } else {
                if (ffpUnmodifiableTags != null) {
                    Object value = ffpUnmodifiableTags.get("pagePath");
                    if (value instanceof String) {
                        pagePath = (String) value;
                    }
                }
            }
        } else if (WEB_ACTIVITY_CLASSES.contains(activityClass)) {
            if (TextUtils.isEmpty(pagePath) || !pagePath.startsWith("http")) {
                pagePath = convertImeituanToHttps(pageUrl);
            }
            return;
        } else if (isMachPage(activity)) {
            pagePath = extractMachBundleOrMpEntry(activity, pageUrl);
            tType = "mach";
        } else if (activity != null && tryFillMrnPagePath(activity)) {
            tType = "mrn";
            return;
        } else {
            Uri uri = Uri.parse(pageUrl);
            this.pagePath = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        }
    }

    /**
     * An FFPConfig with non-empty name, key and url wins. Otherwise an activity tagged "mrn" that
     * exposes "ffp" extras needs string values for biz, entry_name and component_name. Either way
     * pagePath gets the "rn|a|b|c" form.
     */
    private boolean tryFillMrnPagePath(@NonNull Activity activity) {
        if (activity instanceof FFPConfig) {
            FFPConfig ffpConfig = (FFPConfig) activity;
            if (!TextUtils.isEmpty(ffpConfig.getName())
                    && !TextUtils.isEmpty(ffpConfig.getKey())
                    && !TextUtils.isEmpty(ffpConfig.getUrl())) {
                pagePath = "rn|"
                        + ffpConfig.getName()
                        + "|"
                        + ffpConfig.getKey()
                        + "|"
                        + ffpConfig.getUrl();
                return true;
            }
        }

        boolean isMRN;
        if (activity instanceof TagProvider) {
            isMRN = TextUtils.equals("mrn", ((TagProvider) activity).getTag());
        } else {
            isMRN = false;
        }

        if (isMRN && activity instanceof ExtraInfoProvider) {
            Map<String, Object> extra = ((ExtraInfoProvider) activity).getExtraInfo("ffp");
            if (extra != null && extra.size() >= 3) {
                if (extra.get("biz") instanceof String
                        && extra.get("entry_name") instanceof String
                        && extra.get("component_name") instanceof String) {
                    pagePath = "rn|"
                            + extra.get("biz")
                            + "|"
                            + extra.get("entry_name")
                            + "|"
                            + extra.get("component_name");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any RenderTypeProvider counts as Mach whatever its tag; for a null activity only the
     * class-name list can match.
     */
    private boolean isMachPage(Activity activity) {
        if (activity instanceof RenderTypeProvider) {
            return true;
        }
        if (activity instanceof TagProvider && "mach".equals(((TagProvider) activity).getTag())) {
            return true;
        }
        if (MACH_ACTIVITY_CLASSES.contains(activityClass)) {
            return true;
        }
        return false;
    }

    /**
     * Takes the "url" or else the "inner_url" query parameter, decodes it, and rebuilds it as
     * scheme, host and path only, dropping query, port and user info. Without such a parameter, or
     * on a parse error, the input is returned unchanged.
     */
    public String convertImeituanToHttps(String url) {
        String extractedUrl = null;

        try {
            Uri uri = Uri.parse(url);
            extractedUrl = uri.getQueryParameter("url");

            if (TextUtils.isEmpty(extractedUrl)) {
                extractedUrl = uri.getQueryParameter("inner_url");
            }

            if (!TextUtils.isEmpty(extractedUrl)) {
                extractedUrl = Uri.decode(extractedUrl);
                // url 中可能带有 path 以外的 query 参数
                Uri extractedUri = Uri.parse(extractedUrl);

                extractedUrl = new Uri.Builder()
                        .scheme(extractedUri.getScheme())
                        .authority(extractedUri.getHost())
                        .path(extractedUri.getPath())
                        .build().toString();

            }
        } catch (Exception e) {
            Logger2.error("FeedbackBlock", "Error decoding URL", e);
        }
        return extractedUrl != null ? extractedUrl : url;
    }

    /**
     * Lookup order: mach_bundle_name, mp_entry, the FFP bundle tag, the activity's render type,
     * then its extras. If all are empty, or an exception stops the search, the current pagePath is
     * returned. Opaque URLs skip the query step.
     */
    public String extractMachBundleOrMpEntry(@Nullable Activity activity, String url) {
        String path = this.pagePath;
        try {
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque()) {
                path = uri.getQueryParameter("mach_bundle_name");
                if (TextUtils.isEmpty(path)) {
                    path = uri.getQueryParameter("mp_entry");
                }
            } else {
                path = null;
            }

            if (TextUtils.isEmpty(path) && ffpUnmodifiableTags != null) {
                path = ffpUnmodifiableTags.get(FFP_KEY_MACH_BUNDLE);
            }

            if (TextUtils.isEmpty(path) && activity != null) {
                if (activity instanceof RenderTypeProvider) {

                    path = ((RenderTypeProvider) activity).getRenderType();
                }
                if (TextUtils.isEmpty(path) && activity instanceof com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider) {
                    Map<String, Object> extras = ((com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider) activity).getExtras();
                    if (extras.containsKey(FFP_KEY_MACH_BUNDLE)) {
                        Object value = extras.get(FFP_KEY_MACH_BUNDLE);
                        if (value instanceof String) {
                            path = (String) value;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(path) ? this.pagePath : path;
    }

    /**
     * Plain substring test on the whole URL, not on parsed parameters; all three names must
     * appear.
     */
    private boolean isMrnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("mrn_biz")
                && url.contains("mrn_entry")
                && url.contains("mrn_component");
    }

    /**
     * Either mini-program field set marks the event as MSC, even when the other is null.
     */
    public boolean isMSCPage() {
        return this.mpPage != null || this.mpAppId != null;
    }

    /**
     * 是否是knb
     *
     * @return boolean
     */
    public boolean isSameKnbPage(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!isStandardKnbPage(activityClass)) {
            return false;
        }
        if (ffpStartEvent != null) {
            return activity == ffpStartEvent.activity;
        } else {
            return TextUtils.equals(activity.getClass().getName(), activityClass);
        }
    }

    /**
     * Both URLs must look like MRN URLs and be hierarchical; then biz, entry and component must
     * all be equal. Parse errors yield false.
     */
    public boolean isSameMrnPage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        if (!isMrnUrl(url) || !isMrnUrl(pageUrl)) {
            return false;
        }
        try {
            Uri uri1 = Uri.parse(pageUrl);
            Uri uri2 = Uri.parse(url);
            if (uri1 != null && uri2 != null) {
                if (uri1.isOpaque() || uri2.isOpaque()) {
                    return false;
                }
                String name1 = uri1.getQueryParameter("mrn_biz");
                String entry1 = uri1.getQueryParameter("mrn_entry");
                String component1 = uri1.getQueryParameter("mrn_component");

                String name2 = uri2.getQueryParameter("mrn_biz");
                String entry2 = uri2.getQueryParameter("mrn_entry");
                String component2 = uri2.getQueryParameter("mrn_component");

                return TextUtils.equals(name1, name2) && TextUtils.equals(entry1, entry2)
                        && TextUtils.equals(component1, component2);
            } else {
                return false;
            }
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Does nothing without FFP tags. With tags, it copies them, renames the two keys and defaults
     * the sample type to 3.
     */
    private void addFFPTags(Map<String, Object> optionalValue) {
        if (ffpUnmodifiableTags != null) {
            for (Map.Entry<String, String> entry : ffpUnmodifiableTags.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if ("hit_sampling_type".equals(key)) {
                    optionalValue.put(TAG_FFP_SAMPLE_TYPE, value);
                } else if ("pagePath".equals(key)) {
                    optionalValue.put(TAG_FFP_PAGE_PATH, value);
                } else {
                    optionalValue.put(key, value);
                }
            }
            if (!optionalValue.containsKey(TAG_FFP_SAMPLE_TYPE)) {
                optionalValue.put(TAG_FFP_SAMPLE_TYPE, 3);
            }
        }
    }

    /**
     * 拼接pageId
     *
     * @param optionalValue 其他附加值
     * @return pageId
     */
    private String generatePageId(Map<String, Object> optionalValue) {
        // tType is preferred and tType1 used as a fallback; an empty source gives an empty id.
        String appSource = this.tType == null ? this.tType1 : this.tType;
        if (TextUtils.isEmpty(appSource)) {
            return "";
        }
        switch (appSource) {
            case "msc":
                Object pagePathObject = optionalValue.get(TAG_FFP_PAGE_PATH);
                Object appIdObject = optionalValue.get("mscAppId");
                // && binds tighter than ||, so the FFP appId and path are used when both exist,
                // and whenever the event has no mini-program fields at all.
                if (appIdObject != null && pagePathObject != null || !isMSCPage()) {
                    return String.format("%s/%s", appIdObject, pagePathObject != null ? pagePathObject : "");
                }
                // Example: mpAppId "a1" and mpPage "pages/x?y=1" give "a1/pages/x".
                String routePath = this.mpPage != null ? getPagePath(this.mpPage) : "";
                return String.format("%s/%s", this.mpAppId, routePath);
            case "mrn":
            case "knb":
                Object ffpPageObject = optionalValue.get(TAG_FFP_PAGE_PATH);
                if (ffpPageObject != null) {
                    return ffpPageObject.toString();
                }
                if (!TextUtils.isEmpty(this.pagePath)) {
                    return this.pagePath;
                }
                return "";
            case "native":
                // Lets a page reported under the "native" stack still get the bundle-based
                // pagePath as its id when tType1 marks it as Mach.
                if ("mach".equals(this.tType1)) {       // 当 native 页面为 mach 页面时, pageId 需要改为 mach_bundle_name
                    return this.pagePath;
                } else {
                    return this.activityClass;
                }
            case "mach":
                return this.pagePath;
            default:
                return "";
        }
    }

    /**
     * 填充 service data
     *
     * @param optionalValue 其他数据值
     * @return Other Values
     */
    public Map<String, Object> fillReportData(Map<String, Object> optionalValue) {
        // FFP tags go in first, so any tag sharing a key with a field written below is overwritten
        // by the event's own value.
        addFFPTags(optionalValue);
        if (!TextUtils.isEmpty(pagePath) && pagePath.contains("?")) {
            pagePath = pagePath.substring(0, pagePath.indexOf("?"));
        }
        optionalValue.put("pagePath", pagePath);
        if (tType == null) {
            optionalValue.put("tType", tType1);
        } else {
            optionalValue.put("tType", tType);
            optionalValue.put("tType1", tType1);
        }
        optionalValue.put("nPage", activityClass);
        // The URL is capped at its first 1024 bytes in the platform default encoding.
        optionalValue.put("pageUrl", pageUrl != null && pageUrl.getBytes().length > 1024 ? new String(pageUrl.getBytes(), 0, 1024) : pageUrl);
        optionalValue.put("loadDuration", loadDuration);
        optionalValue.put("negativeExp", negativeExp);
        optionalValue.put("isStartLoading", isStartLoading);
        optionalValue.put("isPageReturn", isPageReturn);
        optionalValue.put("innerStartTime", innerStartTime);
        optionalValue.put("pageStartTs", pageStartTs);
        optionalValue.put("pageEndTs", pageEndTs);
        if (TextUtils.isEmpty(pageEventTag)) {
            pageEventTag = "normal";
        }
        optionalValue.put("pageEventTag", pageEventTag);
        optionalValue.put("pageOutTag", pageOutTag);
        optionalValue.put("sessionId", sessionId);
        if (!TextUtils.isEmpty(pageEventReason)) {
            optionalValue.put("pageEventReason", pageEventReason);
        }
        if (!TextUtils.isEmpty(pageEventDetails)) {
            optionalValue.put("pageEventDetails", pageEventDetails);
        }
        if (restartDuration >= 0) {
            optionalValue.put("restart_duration", restartDuration);
        }
        if (!TextUtils.isEmpty(fspEventType)) {
            optionalValue.put("fspEventType", fspEventType);
        }
        // Computed after the FFP tags and tType entries are in the map, because generatePageId
        // reads them from there.
        String pageId = generatePageId(optionalValue);
        optionalValue.put("pageId", pageId);
        // 5-second fields are reported only when their sample time is positive; the leave fields
        // below are checked one by one.
        if (tsOn5s > 0) {
            optionalValue.put("tsOn5s", tsOn5s);
            if (renderRateOn5s >= 0) {
                optionalValue.put("renderRateOn5s", renderRateOn5s);
            }
            if (gridCoverageOn5s != null) {
                optionalValue.put("gridCoverageOn5s", gridCoverageOn5s);
            }
            if (!TextUtils.isEmpty(snapshotIdOn5s)) {
                optionalValue.put("whiteScreenSnapshotIdOn5s", snapshotIdOn5s);
            }
        }
        if (tsOnLeave >= 0) {
            optionalValue.put("tsOnLeave", tsOnLeave);
        }
        if (renderRateOnLeave >= 0) {
            optionalValue.put("renderRateOnLeave", renderRateOnLeave);
        }
        if (gridCoverageOnLeave != null) {
            optionalValue.put("gridCoverageOnLeave", gridCoverageOnLeave);
        }
        if (!TextUtils.isEmpty(snapshotIdOnLeave)) {
            optionalValue.put("whiteScreenSnapshotIdOnLeave", snapshotIdOnLeave);
        }
        if (FeedbackBlockManager.remoteConfig.notifyPageExit && exitNotified) {
            optionalValue.put("notifyExit", 1);
        }
        if (isNativeBlank) {
            optionalValue.put("isNativeBlank", 1);
        }
        if (FeedbackBlockManager.remoteConfig.reportNextPage) {
            if (!TextUtils.isEmpty(nextPageId)) {
                optionalValue.put("nextPageId", nextPageId);
            }
        }
        if (!TextUtils.isEmpty(arriveFType)) {
            optionalValue.put("arriveFType", arriveFType);
            if (arrivalEndReportTime >= 0) {
                optionalValue.put("arriveFTimestamp", arrivalEndReportTime);
            }
        }
        // A page still tagged background counts the current trip too. Example: one earlier trip
        // and background now gives 2.
        optionalValue.put("backgroundTime", isOutTagBackground() ? outBackgroundTime + 1 : outBackgroundTime);
        optionalValue.put("fb_bgTimesFromStart", bgTimesFromStart);
        if (customArrivalTimestamp > 0) {
            optionalValue.put("customArrive", customArrivalTimestamp);
            if (customArrivalTags != null && !customArrivalTags.isEmpty()) {
                optionalValue.put("customArriveTags", customArrivalTags);
            }
        }
        // RF tags are merged over anything written earlier with the same key, then discarded from
        // the monitor.
        Map<String, Object> rfTags = FeedbackBlockRFMonitor.getInstance().getFeedbackRfTags(activityHashCode);
        optionalValue.putAll(rfTags);
        FeedbackBlockRFMonitor.getInstance().clearActivity(activityHashCode);

        if (FeedbackBlockManager.remoteConfig.errorAnalysisData) {
            optionalValue.put("fb_hasFSP", hasFFPData);
            if (pageDepth != -1) {
                optionalValue.put("fb_pageDepth", pageDepth);
            }
        }
        optionalValue.put("isDefaultFFPStartOn5s", isDefaultFFPStartOn5s);
        optionalValue.put("isDefaultFFPStartOnLeave", isDefaultFFPStartOnLeave);

        if (!TextUtils.isEmpty(isDspColdLaunch)) {
            optionalValue.put("isDspColdLaunch", isDspColdLaunch);
        }

        Logger2.debugFormat("FeedbackBlock", "--fillReportData: optional=", optionalValue);

        return optionalValue;
    }

    /**
     * 小程序页面 Id
     *
     * @return 页面 Id
     */
    @Nullable
    public String getMSCCIPPageId() {
        // Falls back to the activity class. Example: "a1" and "pages/x?y=1" give "a1_pages/x".
        if (TextUtils.isEmpty(mpAppId) || TextUtils.isEmpty(mpPage)) {
            return activityClass;
        }
        return String.format("%s_%s", mpAppId, getPagePath(mpPage));
    }

    /**
     * Null values become the string "null" rather than being skipped.
     */
    private static void convertObjectMapToStringMap(@NonNull Map<String, Object> objectMap, @NonNull Map<String, String> stringMap) {
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            stringMap.put(key, value != null ? value.toString() : "null");
        }
    }

    /**
     * Missing parameters appear as "null". Example: biz b, entry e, component c give "rn|b|e|c".
     */
    public static String constructMRNPagePath(@NonNull Uri uri) {
        return "rn|"
                + uri.getQueryParameter("mrn_biz")
                + "|"
                + uri.getQueryParameter("mrn_entry")
                + "|"
                + uri.getQueryParameter("mrn_component");
    }

    @Override
    public String toString() {
        // Debug form only; it omits the render samples, tags and most report fields.
        return "PageViewEvent{"
                + "activityClass='" + activityClass + '\''
                + ", activityHashcode=" + activityHashCode
                + ", pageStartTs=" + pageStartTs
                + ", pageLoadedTs=" + pageLoadedTs
                + ", pageEndTs=" + pageEndTs
                + ", pageOutTag='" + pageOutTag + '\''
                + ", isPageReturn=" + isPageReturn
                + ", pageEventTag='" + pageEventTag + '\''
                + ", pagePath='" + pagePath + '\''
                + ", pageUrl='" + pageUrl + '\''
                + ", mpAppId='" + mpAppId + '\''
                + ", mpPage='" + mpPage + '\''
                + ", tType=" + tType
                + ", loadDuration=" + loadDuration
                + ", isStartLoading=" + isStartLoading
                + ", sessionId='" + sessionId + '\''
                + ", pageEventReason='" + pageEventReason + '\''
                + ", resumeTime=" + innerStartTime
                + ", exitNotified=" + exitNotified
                + '}';
    }

    /**
     * True until a depth has been assigned.
     */
    public boolean isPageDepthRequired() {
        return pageDepth == -1;
    }

    /**
     * Pairs the FFP event info with a string-valued, synchronized copy of its extras. The
     * constructor casts the info to ContainerEventData, so other implementations throw
     * ClassCastException; with no extras, ffpTags stays null and addFFPTags skips.
     */
    public static final class FFPData {
        public FFPEventListener.FFPEventInfo ffpData;
        public Map<String, String> ffpTags;

        public FFPData(FFPEventListener.FFPEventInfo ffpData) {
            this.ffpData = ffpData;
            Map<String, Object> tags = ((ContainerEventData) ffpData).getExtras();
            if (tags != null) {
                Map<String, String> stringTags = Collections.synchronizedMap(new HashMap<>());
                this.ffpTags = stringTags;
                convertObjectMapToStringMap(tags, stringTags);
            }
        }
    }
}
