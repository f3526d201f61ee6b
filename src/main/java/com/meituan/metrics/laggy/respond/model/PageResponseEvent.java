/*
 * Models one page response-time measurement as a metrics event. The four-argument constructor
 * stamps the start, derives a wall-clock start and reads the page's sampling rate from remote
 * config, then fills page tags from the activity. convertToJson and getMetricValue expose the
 * result, and isValid rejects events with no response time. copy duplicates the event so
 * getBizPageResponseEvent can derive a business-page variant, with a "biz_page_" nickname and
 * merged business tags, without altering the original.
 */
package com.meituan.metrics.laggy.respond.model;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.MapProvider;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.util.PageTagUtils;
import com.meituan.metrics.view.event.ViewEventRecorder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageResponseEvent extends MetricsEvent {

    public long startUptime;
    public String pageName;
    public String techStack;
    public long responseTime;
    public String pageBundle;
    public String pageNickname;
    public String gatherSource;
    public String renderType;
    public float responseSampleRate;
    public long startWallTime;
    public long loadTime;
    public HashMap extraTags;

    /**
     * Held weakly so a stored event does not keep the activity from being garbage collected.
     */
    public WeakReference<Activity> activityRef;

    public PageResponseEvent() {
    }

    @Override
    public final boolean isValid() {
        // responseTime stays at its default 0 until a measurement is written, so an unfinished
        // event reports false.
        return responseTime > 0;
    }

    @Override
    public final String getEventType() {
        return "metricx.response.duration";
    }

    @Override
    public final void convertToJson(JSONObject jsonObject) throws JSONException {
        // Tags are nested under a "metrics" object. With Android's org.json, put with a null value
        // removes the key, so unset tags are left out rather than written as null.
        JSONObject metrics = new JSONObject();
        metrics.put("pageName", pageName);
        metrics.put("techStack", techStack);
        metrics.put("responseTime", responseTime);
        metrics.put("gatherSource", gatherSource);
        metrics.put("pageBundle", pageBundle);
        metrics.put("pageNickname", pageNickname);
        metrics.put("renderType", renderType);
        metrics.put("triggerMetrics", 0);
        jsonObject.put("metrics", metrics);
    }

    @Override
    public final double getMetricValue() {
        return responseTime;
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    @Override
    public final String getLocalEventType() {
        return getEventType();
    }

    public final PageResponseEvent copy() {
        PageResponseEvent event = new PageResponseEvent();
        event.ts = ts;
        event.configFrom = configFrom;
        // The copy gets new tag maps, so changes such as the putAll in getBizPageResponseEvent do
        // not reach this event; raw is shared by reference.
        event.optionTags = optionTags == null ? new HashMap<>() : new HashMap<>(optionTags);
        event.raw = raw;
        event.setSid(getSid());
        event.setPid(getPid());
        event.startUptime = startUptime;
        event.pageName = pageName;
        event.techStack = techStack;
        event.responseTime = responseTime;
        event.pageBundle = pageBundle;
        event.pageNickname = pageNickname;
        event.gatherSource = gatherSource;
        event.renderType = renderType;
        event.responseSampleRate = responseSampleRate;
        event.startWallTime = startWallTime;
        if (extraTags != null) {
            event.extraTags = new HashMap<>(extraTags);
        }
        return event;
    }

    public final PageResponseEvent getBizPageResponseEvent(Activity activity) {
        // Returns null only when the activity cannot supply business tags; every other path
        // returns a copy whose nickname starts with "biz_page_".
        if (!(activity instanceof MapProvider)) {
            return null;
        }
        Map bizPageTags = ((MapProvider) activity).getExtras();
        if (bizPageTags == null) {
            return null;
        }
        String bizTag = ViewEventRecorder.getInstance().getFirstPageName();
        Logger2.debugFormat("RCF_R", "--getBizPageResponseEvent: bizTag=", bizTag, ", bizPageTags=", bizPageTags.keySet());
        // Falls back to the plain copy; a null nickname becomes "biz_page_null" through string
        // concatenation.
        if (TextUtils.isEmpty(bizTag) || bizPageTags.isEmpty()) {
            PageResponseEvent event = copy();
            event.pageNickname = "biz_page_" + event.pageNickname;
            return event;
        }
        // The recorded tag is matched against the known keys; if the result is still not a key,
        // the same fallback applies.
        bizTag = ViewEventRecorder.getInstance().findValidParentTag(bizTag, bizPageTags.keySet());
        if (!bizPageTags.containsKey(bizTag)) {
            PageResponseEvent event = copy();
            event.pageNickname = "biz_page_" + event.pageNickname;
            return event;
        }
        Map bizTags = (Map) bizPageTags.get(bizTag);
        if (bizTags != null) {
            bizTags = new HashMap<>(bizTags);
        } else {
            // 业务埋点没有捕获到具体的BizPage
            bizTags = ViewEventRecorder.getInstance().getBizPageTagsMap(activity, bizTag, "response");
        }
        Logger2.debugFormat("RCF_R", "--getBizPageResponseEvent: bizTag=", bizTag, " bizTags=", bizTags);
        if (bizTags == null || bizTags.isEmpty()) {
            PageResponseEvent event = copy();
            event.pageNickname = "biz_page_" + event.pageNickname;
            return event;
        }
        PageResponseEvent event = copy();
        // Example: bizTags {"pageNickname":"home","techStack":"mrn"} gives nickname
        // "biz_page_home", techStack "mrn" and renderType null, since that key is absent.
        event.pageNickname = "biz_page_" + bizTags.get("pageNickname");
        event.techStack = (String) bizTags.get("techStack");
        event.renderType = (String) bizTags.get("renderType");
        // copy always creates optionTags, so putAll needs no null check.
        event.optionTags.putAll(bizTags);
        return event;
    }

    public PageResponseEvent(long startTime, String classCanonicalName, Activity activity, Object page) {
        this.startUptime = startTime;
        // Converts the uptime start to wall time by subtracting the elapsed uptime from now: now
        // 1,000,000 ms, uptime 50,000 and start 48,000 give 998,000.
        this.startWallTime = System.currentTimeMillis() - (SystemClock.uptimeMillis() - startUptime);
        this.pageName = classCanonicalName;

        MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().getRemoteConfigV2();
        // The sampling rate stays 0 without remote config or its response section.
        if (remoteConfig != null && remoteConfig.responseConfig != null) {
            responseSampleRate = remoteConfig.getResponsePageSR(classCanonicalName);
        }

        // Without an activity, only the times, page name and sampling rate are set; the tag fields
        // stay null.
        if (activity == null) {
            return;
        }

        activityRef = new WeakReference<>(activity);

        techStack = PageTagUtils.getTechStackType(activity, page);
        pageBundle = PageTagUtils.getPageIdentifier(activity, page, techStack, "response");
        pageNickname = PageTagUtils.buildPageNicknameByStack(activity, page, techStack, "response");
        gatherSource = "native";
        renderType = PageTagUtils.getTechStack(activity, page);
    }
}
