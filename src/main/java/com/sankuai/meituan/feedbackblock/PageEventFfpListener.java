/*
 * Receives FFP callbacks and applies them to the state of the PageEventListener it was built with.
 * Feedback data is queued in the owner's ffpDataList under that list's lock, and a flush is
 * scheduled on the owner's scheduler that fills the current page event and passes it to the
 * owner's last-event bookkeeping. Start events attach to the current page event when they match
 * it, otherwise they wait per activity until the owner's matchFFPStart runs on resume. Render-end
 * data is applied only to an event that belongs to the reporting activity.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.impl.listener.ContainerEventData;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackRenderListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

public final class PageEventFfpListener implements FeedbackRenderListener {
    private static final String TAG = "FeedbackBlock";
    public final PageEventListener owner;

    public PageEventFfpListener(PageEventListener listener) {
        this.owner = listener;
    }

    /**
     * Runs on the owner's scheduler after each feedback callback. While resumedFromBackground is
     * TRUE, updateLastEvent gets the current event, which reports a differing stored last event
     * and stores the current one. The final updateLastEvent(null) reports the stored last event
     * only if its data is ready, and stores nothing, because saveEvent ignores null.
     */
    public static void flushPendingEvents(PageEventFfpListener ffpListener) {
        PageEventListener listener = ffpListener.owner;
        PageViewEvent currentPageViewEvent = listener.currentPageViewEvent;
        if (currentPageViewEvent != null) {
            listener.fillMatchedFfp(currentPageViewEvent);
            Boolean bool = ffpListener.owner.resumedFromBackground;
            if (bool != null && bool) {
                PageEventListener listenerm = ffpListener.owner;
                listenerm.updateLastEvent(listenerm.currentPageViewEvent);
            }
        }
        ffpListener.owner.updateLastEvent(null);
    }

    // stores the FFP data for later matching and schedules a flush
    @Override
    public final void onFeedback(@NonNull FFPEventListener.FFPEventInfo event) {
        // Nothing is recorded when the sample decider excludes this session.
        if (!owner.sampleDecider.isSampled()) return;

        PageViewEvent.hasFFPData = true;
        PageViewEvent.FFPData ffpData;
        // The list itself is the lock, the same one fillMatchedFfp holds while it scans and
        // removes entries, so an add cannot interleave with a match.
        synchronized (owner.ffpDataList) {
            ffpData = new PageViewEvent.FFPData(event);
            owner.ffpDataList.add(ffpData);
        }

        if (FeedbackBlockManager.remoteConfig.errorAnalysisData) {
            Logger2.infoFormatted(TAG, "onFFPReport event start:%d, end:%d, type:%s, nPage:%s, extra:%s", ((ContainerEventData) event).getDuration(), ((ContainerEventData) event).getEndTime(), ((ContainerEventData) event).getTechStack(), ((ContainerEventData) event).getPageName(), ffpData.ffpTags);
        } else {
            Logger2.debugFormat(TAG, "onFFPReport event ", ((ContainerEventData) event).getPageName(), "startTimeInMs:", ((ContainerEventData) event).getDuration(), "endTimeInMs:", ((ContainerEventData) event).getEndTime());
        }
        // Matching and reporting happen later on the owner's scheduler, not inside this callback.
        owner.schedule(() -> flushPendingEvents(this));
    }

    @Override
    public final void onPageStart(@NonNull FFPStartEvent ffpStart) {
        // standard KNB pages are treated as web pages
        if (FeedbackBlockManager.remoteConfig.supportForKNB) {
            String pageName = ffpStart.pageName;
            if (PageViewEvent.isStandardKnbPage(pageName)) {
                ffpStart = new FFPStartEvent(ffpStart.activity, "knb", pageName, ffpStart.startTime, ffpStart.rootView, "web");
            }
        }
        // A start that matches the current event (same activity, not exited, no real start set
        // yet; see isMatchFfpStart) is attached at once. Any other start that has an activity
        // waits in pendingFfpStarts, and a later start for the same activity replaces the earlier
        // one.
        if (owner.currentPageViewEvent != null && owner.isMatchFfpStart(ffpStart, owner.currentPageViewEvent)) {
            owner.currentPageViewEvent.ffpStartEvent = ffpStart;
            Logger2.debugFormat(TAG, "onFFPStart Matched ", ffpStart);

        } else {
            // keep it until the activity resumes
            Activity activity = ffpStart.activity;
            if (activity != null) owner.pendingFfpStarts.put(activity, ffpStart);
        }

        // Identity check: the 5s render-rate check is scheduled only if this exact start object
        // was attached above; a waiting start is scheduled later by matchFFPStart.
        if ((owner.currentPageViewEvent != null) && (ffpStart == owner.currentPageViewEvent.ffpStartEvent))
            owner.scheduleRenderRateCheck(owner.currentPageViewEvent);
    }

    @Override
    public final void onTimeout(long startTs) {
        // The owner passes this time to each PageViewEvent it creates afterwards; fillMatchedFfp
        // resets it to 0 once it matches an FFP entry whose getDuration() equals it.
        owner.lastFfpStartTime = startTs;
        Logger2.debugFormat(TAG, "ffpStart", startTs);
    }

    @Override
    public final void onRenderEnd(@NonNull FFPRenderEndListener.RenderEndInfo renderInfo) {
        if (!owner.sampleDecider.isSampled()) return;

        Logger2.debugFormatted(TAG, "onFFPArrivalEnd page:%s result:%s", renderInfo.getPagePath(), renderInfo.getPageName());

        PageViewEvent matchedEvent = null;
        PageViewEvent currentPageViewEvent = owner.currentPageViewEvent;
        // for non-MSC pages the current event must belong to the activity
        if ((currentPageViewEvent != null) && (!"msc".equals(renderInfo.getPageType()))) {
            Activity activity = renderInfo.getActivity();
            // If the report carries no activity, the last resumed activity is used; if neither is
            // known, or that activity's native event is not the current event, nothing is filled.
            if (activity == null) activity = owner.resumedActivityRef.get();
            PageViewEvent viewEvent = activity == null ? null : owner.nativePageEvents.get(activity);
            if ((viewEvent == null) || (viewEvent != owner.currentPageViewEvent)) {
                currentPageViewEvent = null;
            }
        }

        boolean matched = (currentPageViewEvent == null) ? false : currentPageViewEvent.isMatchArrivalEndEvent(renderInfo);

        Logger2.debugFormatted(TAG, "findMatchedPageViewEvent matched:%b event:%s curPage:%s", matched, renderInfo, currentPageViewEvent);
        if (matched) {
            matchedEvent = currentPageViewEvent;
        }
        if (matchedEvent != null) {
            matchedEvent.fillArrivalEndData(renderInfo);
        }
    }
}
