/*
 * Applies one web FSP status report to the listener's current page view event and records the
 * params per activity and page path. First, it makes sure the activity has a path map in the
 * static webFspParamsByActivity. With KNB support on, it may then rename the current FFP start
 * event to the reported page path. Next, if tsOn5sForWeb is set and the path matches, it copies
 * render data taken at or before that mark into the event and fills the arrival-end data. Finally,
 * it stores the params under their page path, replacing any earlier entry for that path.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

import java.util.HashMap;
import java.util.Map;

public final class WebFSPStatusUpdateRunnable implements Runnable {
    public final PageEventListener pageEventListener;
    public final Activity activity;
    public final WebFSPStatusParams.WebFSPStatus webFSPStatus;
    public final WebFSPStatusParams webFSPStatusParams;

    public WebFSPStatusUpdateRunnable(PageEventListener pageEventListener, Activity activity, WebFSPStatusParams.WebFSPStatus webFSPStatus, WebFSPStatusParams webFSPStatusParams) {
        this.pageEventListener = pageEventListener;
        this.activity = activity;
        this.webFSPStatus = webFSPStatus;
        this.webFSPStatusParams = webFSPStatusParams;
    }

    @Override
    public final void run() {
        // The path map is created even when no page view event exists, so the params are recorded
        // in every case.
        Map<String, WebFSPStatusParams> pathStatusMap = PageEventListener.webFspParamsByActivity.get(activity);
        if (pathStatusMap == null) {
            pathStatusMap = new HashMap<>();
            PageEventListener.webFspParamsByActivity.put(activity, pathStatusMap);
        }

        PageViewEvent pageViewEvent = this.pageEventListener.currentPageViewEvent;
        if (pageViewEvent != null) {
            FFPStartEvent ffpStartEvent = pageViewEvent.ffpStartEvent;

            // Renaming needs a render after the start time, a standard KNB page name, and a start
            // event still named after the activity class. Once renamed, pageName is the page path,
            // so later statuses no longer match the class name, unless the path equals it.
            if (FeedbackBlockManager.remoteConfig.supportForKNB && ffpStartEvent != null) {
                    if (webFSPStatus.renderTimeStamp > ffpStartEvent.startTime
                            && PageViewEvent.isStandardKnbPage(ffpStartEvent.pageName)
                            && TextUtils.equals(activity.getClass().getName(), ffpStartEvent.pageName)) {
                        ffpStartEvent = new FFPStartEvent(
                                ffpStartEvent.activity,
                                ffpStartEvent.techStack,
                                webFSPStatusParams.pagePath,
                                ffpStartEvent.startTime,
                                ffpStartEvent.rootView,
                                ffpStartEvent.renderType);
                        PageViewEvent currentEvent = pageEventListener.currentPageViewEvent;
                        FFPStartEvent currentStartEvent = currentEvent.ffpStartEvent;
                        // Reference comparison: the pending entry is swapped only while it still
                        // holds this very start event, so a newer start queued for the activity is
                        // not overwritten.
                        if (currentStartEvent != null && currentStartEvent == pageEventListener.pendingFfpStarts.get(activity)) {
                            // 页面采集使用的FFPStartEvent也要更新
                            pageEventListener.pendingFfpStarts.put(activity, ffpStartEvent);
                        }
                        currentEvent.ffpStartEvent = ffpStartEvent;
                    }
                }

            // Uses the local, possibly renamed start event, so the path check passes right after a
            // rename.
            if (ffpStartEvent != null && pageEventListener.currentPageViewEvent.tsOn5sForWeb > 0
                    && TextUtils.equals(webFSPStatusParams.pagePath, ffpStartEvent.pageName)) {
                // For example, with a start at 1000 and tsOn5sForWeb at 6000: a render at 4000
                // updates the tsOn5s fields and fills arrival-end data, a render at 7000 only
                // fills arrival-end data, and a render at 900 changes nothing.
                if (webFSPStatus.renderTimeStamp > ffpStartEvent.startTime) {
                    // When isSetRenderRateOnLeave() is true, the tsOn5s render fields are left as
                    // they are.
                    if (webFSPStatus.renderTimeStamp <= pageEventListener.currentPageViewEvent.tsOn5sForWeb
                            && !pageEventListener.currentPageViewEvent.isSetRenderRateOnLeave()) {
                        Pair<Float, int[]> pair = pageEventListener.toRenderPair(webFSPStatus);
                        pageEventListener.currentPageViewEvent.tsOn5s = webFSPStatus.renderTimeStamp;
                        pageEventListener.currentPageViewEvent.renderRateOn5s = pair.first;
                        pageEventListener.currentPageViewEvent.gridCoverageOn5s = pair.second;
                        pageEventListener.currentPageViewEvent.isDefaultFFPStartOn5s = false;
                        Logger2.debugFormat("FeedbackBlock", "updateWebFSPStatusOn5s ", webFSPStatus);
                    }

                    pageEventListener.currentPageViewEvent.fillWebArrivalEndData(webFSPStatus);
                }
            }
        }

        // Stored last, after the event updates, and keyed by pagePath; HashMap also accepts a null
        // path.
        pathStatusMap.put(webFSPStatusParams.pagePath, webFSPStatusParams);
    }
}
