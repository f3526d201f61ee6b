/*
 * Follows page views across native activities and MSC pages and keeps one current PageViewEvent,
 * which it persists and reports. Activity lifecycle callbacks create one event per activity in
 * nativePageEvents or mscPageEvents, while onPageVisible and onPageFirstFrame track MSC pages,
 * using the pageKeys and renderKeys stacks to tell forward navigation from return. Each event has
 * its render rate sampled 5s after its blank start through the main handler and again when it
 * exits, and onPageExit then posts a delayed exit task. Events are stored in CIPStorage under a
 * last key and a current key, and registerListener turns the previous process's stored events into
 * kill or crash reports or hands them to exitInfoFiller. Short background jobs run on the
 * scheduler, and ffpDataList is guarded by its own lock.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.metrics.laggy.anr.AnrMonitor;
import com.meituan.msc.lib.interfaces.MSCPageOnBackPressedListener;
import com.meituan.snare.CrashListener;
import com.meituan.snare.CrashMonitor;
import com.sankuai.meituan.feedbackblock.bg2fg.BgToFgStateTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PageEventListener
        implements
        Application.ActivityLifecycleCallbacks,
        PageTraceHelper.BackgroundListener,
        MSCLifecycleDispatcher.PageLifecycleListener {
    private static final String TAG = "FeedbackBlock";
    private static final String LAST_PAGE_VIEW_EVENT = "last_page_view_event";
    private static final String CURRENT_PAGE_VIEW_EVENT = "current_page_view_event";

    // web FSP status per activity, keyed by page path
    public static final WeakHashMap<Activity, Map<String, WebFSPStatusParams>> webFspParamsByActivity = new WeakHashMap<>();
    @VisibleForTesting
    public PageViewEvent currentPageViewEvent;
    // set on background, cleared when an activity resumes
    public Boolean resumedFromBackground;
    /**
     * Passed to each PageViewEvent constructor here; set by the FFP timeout callback and reset to
     * 0 by fillMatchedFfp.
     */
    public long lastFfpStartTime;
    /**
     * Set only in sampled onActivityResumed; getLastPageViewEvent and onPageFirstFrame read it
     * together with activityPaused.
     */
    public WeakReference<Activity> resumedActivityRef;
    // MSC activity created but not yet resumed
    public WeakReference<Activity> createdActivityRef;
    // MSC page event created in onActivityCreated, waiting for the MSC page resume
    public PageViewEvent pendingMscEvent;
    public BgToFgStateTracker bgToFgTracker;
    /**
     * One event per non-MSC activity, created in onActivityCreated and replaced or created in
     * onActivityResumed.
     */
    public final WeakHashMap<Activity, PageViewEvent> nativePageEvents = new WeakHashMap<>();
    public final WeakHashMap<Activity, PageViewEvent> mscPageEvents = new WeakHashMap<>();
    /**
     * Keyed by appId + pageId, the same key format used in pageKeys and renderKeys; written in
     * onPageVisible and read by onPageFirstFrame and the MSC back-press listener.
     */
    public final HashMap pageEventsByKey = new HashMap<String, PageViewEvent>();
    // keys (appId + page) of resumed MSC pages, in order
    public final ArrayList<String> pageKeys = new ArrayList<>();
    // keys (appId + page) of MSC pages that reported their first frame, in order
    public final ArrayList<String> renderKeys = new ArrayList<>();
    /**
     * Every read and write of this list is inside synchronized (ffpDataList), because feedback
     * adds and scheduled flushes remove entries.
     */
    public final ArrayList<PageViewEvent.FFPData> ffpDataList = new ArrayList<>();
    // whether the next MSC page resume comes from background
    public boolean pendingBgResume = false;
    /**
     * True between onActivityPaused and the next sampled onActivityResumed; it is set only once an
     * activity has been resumed.
     */
    public boolean activityPaused = false;
    // FFP start events that could not be matched yet
    public final WeakHashMap<Activity, FFPStartEvent> pendingFfpStarts = new WeakHashMap<>();
    public final ExitInfoFiller exitInfoFiller = new ExitInfoFiller();
    /**
     * For an MSC failure the chosen event is the activity's MSC event, or otherwise the current
     * event when it belongs to an MSC activity; it is tagged container_fail only if its mpAppId
     * equals appId, and an empty reason keeps any earlier reason.
     */
    public final IPageLoadFailedListener pageLoadFailedListener = new IPageLoadFailedListener() {
        @Override
        public final void onPageLoadFailed(Activity activity, String appId, String pagePath, boolean loadFailed,
                String pageEventReason, Map tags) {
            Logger2.debugFormat(TAG, "onPageLoadFailed", activity, "msc", appId, pageEventReason, pagePath);
            boolean equals = TextUtils.equals("msc", "msc");
            PageViewEvent event = null;
            if (equals) {
                PageViewEvent candidate;
                if (activity != null) {
                    candidate = mscPageEvents.get(activity);
                } else {
                    candidate = null;
                }
                if (candidate == null) {
                    PageViewEvent currentEvent = currentPageViewEvent;
                    if (currentEvent != null && PageViewEvent.isMSCPage(currentEvent.activityClass)) {
                        candidate = currentPageViewEvent;
                    }
                }
                if (candidate == null || TextUtils.equals(candidate.mpAppId, appId)) {
                    event = candidate;
                }
            } else if (TextUtils.equals("msc", "mrn")) {
                PageViewEvent currentEvent = currentPageViewEvent;
                if (currentEvent != null && currentEvent.isSameMrnPage(pagePath)) {
                    event = currentPageViewEvent;
                }
            } else if (FeedbackBlockManager.remoteConfig.supportForKNB && TextUtils.equals("msc", "knb")
                    && activity != null) {
                PageViewEvent candidate = nativePageEvents.get(activity);
                if (candidate == null || candidate.isSameKnbPage(activity)) {
                    event = candidate;
                }
            }
            if (event != null) {
                event.pageEventTag = "container_fail";
                if (!TextUtils.isEmpty(pageEventReason)) {
                    event.pageEventReason = pageEventReason;
                }
            }
        }
    };
    public final Context context;
    public final SampleDecider sampleDecider;
    public final FeedbackReporter reporter;
    public final CIPStorageCenter storage;
    public final Handler mainHandler;
    public final ScheduledExecutorService scheduler;
    @Nullable
    public final PageDepthCounter depthCounter;
    @NonNull
    public final WhiteScreenSnapshotter whiteScreenSnapshotter;

    public PageEventListener(
            Context context,
            SampleDecider sampleDecider,
            FeedbackReporter reporter,
            ScheduledExecutorService scheduler,
            @NonNull WhiteScreenSnapshotter whiteScreenSnapshotter
    ) {
        this.context = context;
        this.sampleDecider = sampleDecider;
        this.reporter = reporter;
        // All persistence of this listener, both events and the process id, goes through this one
        // storage instance named feedback_block.
        this.storage = CIPStorageCenter.instance(context, "feedback_block");
        // Render-rate checks and delayed exit tasks run on the main looper through this handler,
        // while schedule() uses the executor.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scheduler = scheduler;
        // The depth counter exists only while errorAnalysisData is on, so pageDepth is filled only
        // in that mode.
        if (FeedbackBlockManager.remoteConfig.errorAnalysisData) {
            depthCounter = new PageDepthCounter();
        } else {
            depthCounter = null;
        }
        this.whiteScreenSnapshotter = whiteScreenSnapshotter;
    }

    public static final class PageDepthCounter {
        /**
         * Starts at -1 and is pre-incremented, so the first counted page gets depth 0, the next
         * depth 1.
         */
        public int depth = -1;
    }

    /**
     * Runs on the scheduler. The stored current copy is removed only when it is the same event as
     * the reported one, so a newer current event saved in the meantime survives.
     */
    public static void reportAndClear(PageEventListener self, PageViewEvent pageViewEvent) {
        pageViewEvent.reported = true;
        self.reporter.reportPageEvent(pageViewEvent);
        PageViewEvent lastCurrentEvent = self.getStoredEvent(CURRENT_PAGE_VIEW_EVENT);
        if (pageViewEvent.isSameEvent(lastCurrentEvent)) {
            Logger2.debugFormat(TAG, "remove current_page_view_event", lastCurrentEvent);
            self.storage.remove(CURRENT_PAGE_VIEW_EVENT);
        }
    }

    /** A page view event waiting to be reported by its listener. */
    public static final class ReportTask {
        public final PageEventListener listener;
        public final PageViewEvent event;

        public ReportTask(PageEventListener listener, PageViewEvent event) {
            this.listener = listener;
            this.event = event;
        }

        /**
         * Static entry point taking the listener and event stored in the task.
         */
        public static void report(ReportTask task) {
            reportAndClear(task.listener, task.event);
        }
    }

    /**
     * The stored last event is reported and removed only if it is still tagged background, its
     * data is ready after FFP matching and loadDuration is positive; otherwise it stays stored for
     * a later attempt or for registerListener in the next process.
     */
    public static void reportLastBackgroundEvent(PageEventListener self) {
        PageViewEvent lastEvent = self.getStoredEvent(LAST_PAGE_VIEW_EVENT);
        if (lastEvent != null && lastEvent.isOutTagBackground()) {
            Logger2.debugFormat(TAG, "reportBackgroundEvent event:", lastEvent);
            self.fillMatchedFfp(lastEvent);
            if (lastEvent.checkDataReadiness() && lastEvent.loadDuration > 0) {
                self.reportPageViewEvent(lastEvent);
                self.storage.remove(LAST_PAGE_VIEW_EVENT);
            }
        }
    }

    public static void notifyActivityStopped(Activity activity, PageViewEvent event) {
        FeedbackBlockManager.onActivityStopped(activity, event);
    }

    /**
     * The reported flag is only read here; reportAndClear sets it when the scheduled task runs.
     */
    public final void reportPageViewEvent(PageViewEvent event) {
        if (event != null && !event.reported) {
            Logger2.debugFormat(TAG, "--report: viewEvent=", event);
            schedule(() -> reportAndClear(this, event));
        }
    }

    /**
     * Example: stored A, new B. If A's data is ready A is reported; if not, A is tagged unknown
     * and reported anyway; both paths remove A and B is then saved. If newEvent is the same event
     * as A, nothing is reported and A's copy is overwritten. If newEvent is null, only a ready A
     * is reported and nothing is saved.
     */
    public final void updateLastEvent(PageViewEvent newEvent) {
        PageViewEvent lastEvent = getStoredEvent(LAST_PAGE_VIEW_EVENT);
        if (lastEvent != null && !lastEvent.isSameEvent(newEvent)) {
            fillMatchedFfp(lastEvent);
            if (lastEvent.checkDataReadiness()) {
                Logger2.debugFormat(TAG, "last ready event:", lastEvent);
                reportPageViewEvent(lastEvent);
                storage.remove(LAST_PAGE_VIEW_EVENT);
            } else if (newEvent != null) {
                lastEvent.pageOutTag = "unknown";

                if (FeedbackBlockManager.remoteConfig.errorAnalysisData) {
                    Logger2.infoFormatted(TAG, "report unknown pageOutTag, lastEvent:%s newEvent:%s", lastEvent, newEvent);
                } else {
                    Logger2.debugFormat(TAG, "defaultPageOutTag back,last ready event ", lastEvent);
                }
                reportPageViewEvent(lastEvent);
                storage.remove(LAST_PAGE_VIEW_EVENT);
            }
        }
        saveEvent(LAST_PAGE_VIEW_EVENT, newEvent);
    }

    /**
     * Called when an MSC activity comes back from background. Returns true only if the pending MSC
     * event belongs to this activity, is tagged background and was not reported; it is then
     * untagged, its saved copy removed, mapped to the activity again and reported to the tracker
     * as foreground. A reported one only has its saved copy removed, and a pending event not
     * tagged background triggers reportLastBackgroundEvent.
     */
    public final boolean mergeBackgroundPendingMsc(@NonNull Activity activity) {
        if (pendingMscEvent != null && activity.hashCode() == pendingMscEvent.activityHashCode) {

            if (pendingMscEvent.isOutTagBackground()) {
                if (!pendingMscEvent.reported) {
                    Logger2.infoFormat(TAG, "mergeBackgroundPendingMSCEvent event:", pendingMscEvent);
                    pendingMscEvent.resetOutTagBackground();
                    removeSavedEvent(pendingMscEvent);
                    mscPageEvents.put(activity, pendingMscEvent);
                    if (bgToFgTracker != null) {
                        bgToFgTracker.onForeground(pendingMscEvent.getMSCCIPPageId());
                    }
                    return true;
                }
                removeSavedEvent(pendingMscEvent);
            } else {
                scheduleDelayed();
            }
        }
        return false;
    }

    @Override
    public final void onPageVisible(String appId, String pageId, IBinder jsBridge) {
        if (!sampleDecider.isSampled()) return;

        // createdActivityRef is set only between an MSC activity's onActivityCreated and its
        // onActivityResumed, so a page with no jsBridge in that window is given the newly created
        // activity; otherwise the last resumed activity is used.
        Activity activity = (jsBridge == null && createdActivityRef != null && createdActivityRef.get() != null)
                ? createdActivityRef.get() : (resumedActivityRef == null ? null : resumedActivityRef.get());

        boolean fromBackground;
        // The background flag is consumed here only for MSC activities; if the pending event was
        // merged back, the page is not treated as coming from background. Otherwise the value
        // saved by onActivityResumed in pendingBgResume applies, and it is cleared in both cases.
        if (resumedFromBackground != null && resumedFromBackground && PageViewEvent.isMSCPage(activity)) {
            resumedFromBackground = Boolean.FALSE;
            fromBackground = !mergeBackgroundPendingMsc(activity);
            PageViewEvent.recordResumedFromBackground();
        } else {
            fromBackground = pendingBgResume;
        }
        pendingBgResume = false;

        PageViewEvent viewEvent;
        boolean matchedPendingMsc = false;
        boolean reused = false;
        // The event made in onActivityCreated is reused when it has not exited and has the same
        // app id and activity hash; it then takes the real pageId.
        if (pendingMscEvent != null && !pendingMscEvent.isExited() && pendingMscEvent.mpAppId.equals(appId) && activity != null && pendingMscEvent.activityHashCode == activity.hashCode()) {
            viewEvent = pendingMscEvent;
            pendingMscEvent.mpPage = pageId;
            pendingMscEvent.formatPageInfo(activity);
            pendingMscEvent = null;
            matchedPendingMsc = true;
            Logger2.debug(TAG, "onMSCPageResume use pending event");
        } else {
            if (activity == null) {
                Logger2.error(TAG, "onMSCPageResume: activity is null");
                return;
            }
            // A background return may reuse the current event when it is the same MSC page of this
            // activity; reused events skip the page-stack handling below.
            if (fromBackground) {
                viewEvent = mergeBackgroundEvent(activity, true, appId, pageId);
                reused = viewEvent != null;
            } else {
                viewEvent = null;
            }

            if (viewEvent == null) {
                viewEvent = new PageViewEvent(activity, appId, pageId, lastFfpStartTime);
                viewEvent.formatPageInfo(activity);
            }

            // put returns the previous MSC event of this activity; if that was the pending event
            // it is replaced here, so its 5s check is cancelled.
            PageViewEvent lastCurrentEvent = mscPageEvents.put(activity, viewEvent);
            if (pendingMscEvent != null && pendingMscEvent == lastCurrentEvent) {
                cancelRenderRateCheck(pendingMscEvent);
                pendingMscEvent = null;
            }
        }

        if (depthCounter != null && viewEvent.isPageDepthRequired()) {
            // Each page view that requires a depth takes the next counter value, e.g. -1 becomes 0
            // for the first page.
            viewEvent.pageDepth = ++depthCounter.depth;
        }
        BgToFgStateTracker tracker = bgToFgTracker;
        if (tracker != null && fromBackground) {
            tracker.onForeground(viewEvent.getMSCCIPPageId());
        }

        String currentPageId = appId + pageId;

        if (!reused) {
            // A page shown without a jsBridge starts over: any older entries of the same key are
            // dropped from both stacks.
            if (jsBridge == null) {
                pageKeys.remove(currentPageId);
                renderKeys.remove(currentPageId);
            }

            boolean depth = false;
            boolean timeTravel = false;
            if (jsBridge != null) {
                int pageIndex = pageKeys.size() - 1;
                int renderIndex = renderKeys.size() - 1;
                // walk back through both stacks while they agree to find whether this page was shown before
                while ((pageIndex >= 0) & renderIndex >= 0) {
                    String key = pageKeys.get(pageIndex);
                    String renderpage = renderKeys.get(renderIndex);
                    if (TextUtils.equals(currentPageId, key)) {
                        timeTravel = true;
                        break;
                    } else if (TextUtils.equals(key, renderpage)) {
                        pageIndex--;
                        renderIndex--;
                    } else {
                        Logger2.debugFormat(TAG, "isMscReturn error ", key, renderpage);
                        break;
                    }
                }

                // Example: pageKeys [A,B,C], renderKeys [A,B,C], current B. The walk skips C
                // (equal in both) and finds B at index 1, so both stacks are cut from index 1 to
                // [A], and B is appended below, giving pageKeys [A,B].
                if (timeTravel) {
                    int removeIndex = pageIndex;
                    pageIndex = pageKeys.size() - 1;
                    while (pageIndex >= removeIndex) {
                        pageKeys.remove(pageIndex);
                        pageIndex--;
                    }
                    int renderRemoveIndex = renderIndex;
                    renderIndex = renderKeys.size() - 1;
                    while (renderIndex >= renderRemoveIndex) {
                        // The last element is removed each time; renderIndex only counts how many
                        // removals are left.
                        renderKeys.remove(renderKeys.size() - 1);
                        renderIndex--;
                    }
                }
            }

            if (timeTravel) {
                depth = true;
            }
            if (depth) {
                viewEvent.setPageReturn();
            }
            pageKeys.add(currentPageId);

            // The page being left is tagged back for a return and next otherwise; an event already
            // tagged background keeps its tag.
            PageViewEvent currentEvent = currentPageViewEvent;
            if (currentEvent != null && !currentEvent.isOutTagBackground()) {
                String pageOutTag;
                if (timeTravel) {
                    pageOutTag = "back";
                } else {
                    pageOutTag = "next";
                }
                Logger2.debugFormat(TAG, "onMSCPageResume, set out_tag ", pageOutTag, currentPageViewEvent);
                currentPageViewEvent.pageOutTag = pageOutTag;
            }
            // The tracker hears page enter or back only for new, non-pending events that have not
            // exited to background, and only for MSC activities.
            if (tracker != null && !matchedPendingMsc && !viewEvent.hasExitedBackground()) {
                if (PageViewEvent.isMSCPage(activity)) {
                    if (depth) {
                        tracker.onPageBack(viewEvent.getMSCCIPPageId());
                    } else {
                        tracker.onPageEnter();
                    }
                }
            }
            if (PageViewEvent.isMSCPage(activity) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pageId)) {
                // The next-page id has the form appId_path, using the path part that
                // PageViewEvent.getPagePath extracts from pageId.
                String nextPageId = String.format("%s_%s", appId, PageViewEvent.getPagePath(pageId));
                if (FeedbackBlockManager.remoteConfig.reportNextPage) {
                    onPageSwitch(activity, nextPageId, getLastPageViewEvent());
                }
            }
        }

        // Kept by key so onPageFirstFrame and back presses can find this event again.
        pageEventsByKey.put(currentPageId, viewEvent);
        PageViewEvent lastViewEvent = currentPageViewEvent;
        // A replaced current event loses its pending 5s check, so the check never runs for a page
        // that is no longer current.
        if (lastViewEvent != null && lastViewEvent != viewEvent) {
            cancelRenderRateCheck(lastViewEvent);
        }
        currentPageViewEvent = viewEvent;
        // FFP matching must come after the current event is set, and persisting comes last so the
        // stored copy holds the matched start.
        matchFFPStart(activity, currentPageViewEvent);
        saveEvent(CURRENT_PAGE_VIEW_EVENT, currentPageViewEvent);
        Logger2.debugFormat(TAG, "onMSCPageResume currentPageViewEvent is:", currentPageViewEvent);
    }

    @Override
    public final void onPageFirstFrame(String appId, String pageId) {
        if (!sampleDecider.isSampled()) return;
        String key = appId + pageId;
        renderKeys.add(key);
        PageViewEvent viewEvent = (PageViewEvent) pageEventsByKey.get(key);
        // if the top activity has its own native event, switch the current event back to it
        if (viewEvent != null && viewEvent == currentPageViewEvent) {
            Activity topActivity = resumedActivityRef == null ? null : resumedActivityRef.get();
            if (topActivity != null && !activityPaused) {
                PageViewEvent currActivityEvent = nativePageEvents.get(topActivity);
                PageViewEvent previousEvent = currentPageViewEvent;
                if (currActivityEvent != null && previousEvent != null && previousEvent != currActivityEvent && previousEvent.activityHashCode == topActivity.hashCode()) {
                    if (TextUtils.isEmpty(previousEvent.pageOutTag)) {
                        previousEvent.pageOutTag = "back";
                    }
                    currentPageViewEvent = currActivityEvent;
                    Logger2.debugFormatted(TAG, "updateCurrentPageViewEvent from:%s to:%s", previousEvent, currActivityEvent);
                }
            }
        }
        PageEventTask pageExitTask = new PageEventTask(this, key, viewEvent);
        onPageExit(viewEvent, pageExitTask, null);
    }

    public final void removeSavedEvent(@NonNull final PageViewEvent currentEvent) {
        // Removal runs on the scheduler, not in the calling thread.
        schedule(new RemoveSavedEventRunnable(this, currentEvent));
    }

    public final IPageLoadFailedListener getPageLoadFailedListener() {
        return pageLoadFailedListener;
    }

    /**
     * The first entry that matches the event fills it and is removed, so one FFP entry can fill at
     * most one event. When the start time given by onTimeout equals the matched entry's
     * getDuration(), it is reset to 0 so later events do not inherit it.
     */
    public final void fillMatchedFfp(PageViewEvent viewEvent) {
        synchronized (ffpDataList) {
            PageViewEvent.FFPData matchedFfpData = null;
            for (PageViewEvent.FFPData data : ffpDataList) {
                if (data == null) {
                    continue;
                }
                FFPEventListener.FFPEventInfo ffpData = data.ffpData;
                if (ffpData == null || !isFfpMatchingEvent(ffpData, viewEvent)) {
                    continue;
                }
                viewEvent.fillFFPData(data);
                matchedFfpData = data;
                Logger2.debugFormat(TAG, "matchedFFP event:", viewEvent);
                if (lastFfpStartTime == ffpData.getDuration()) lastFfpStartTime = 0L;
                break;
            }
            if (matchedFfpData != null) ffpDataList.remove(matchedFfpData);
        }
    }

    // records the page that was opened after lastPageEvent
    public final void onPageSwitch(@NonNull Activity activity, @Nullable String pageId, PageViewEvent lastPageEvent) {
        // Only the first next page is kept: a set nextPageId is never overwritten. Events tagged
        // background, and the activity's own native event, get no next page; a null or empty
        // pageId records the activity name instead.
        if (lastPageEvent != null && !lastPageEvent.isOutTagBackground()
                && lastPageEvent != nativePageEvents.get(activity)) {
            if (!TextUtils.isEmpty(lastPageEvent.nextPageId)) {
                Logger2.debugFormatted(TAG, "recordNextPage event recorded already nextPage:%s event:%s", lastPageEvent.nextPageId, lastPageEvent);
                return;
            }
            if (TextUtils.isEmpty(pageId)) {
                lastPageEvent.nextPageId = FeedbackBlockUtils.getActivityName(activity);
            } else {
                lastPageEvent.nextPageId = pageId;
            }
            Logger2.debugFormatted(TAG, "recordNextPage nextPage:%s event:%s", lastPageEvent.nextPageId, lastPageEvent);
        }
    }

    /**
     * Removing the callback and clearing the field together is what lets scheduleRenderRateCheck
     * post a new check and makes a queued RenderRateCheckTask skip its work.
     */
    public final void cancelRenderRateCheck(@NonNull PageViewEvent event) {
        if (event.check5sRenderRateTask != null) {
            mainHandler.removeCallbacks(event.check5sRenderRateTask);
            event.check5sRenderRateTask = null;
            Logger2.debugFormat(TAG, "cancelCheckRenderRateOn5s event:", event);
        }
    }

    public final PageViewEvent getLastPageViewEvent() {
        // While the resumed activity is paused, the page being left is that activity's native
        // event; otherwise, or when it has none, the current event.
        Activity activity = (resumedActivityRef != null && activityPaused) ? resumedActivityRef.get() : null;
        PageViewEvent event = activity != null ? nativePageEvents.get(activity) : null;
        if (event == null) event = currentPageViewEvent;
        return event;
    }

    /**
     * The pair holds the render rate and a grid coverage array. Web starts read the stored web FSP
     * status valid at the current time; all other starts ask the Weaver FFP monitor. Null means no
     * value.
     */
    public final Pair<Float, int[]> getRenderInfo(FFPStartEvent startEvent) {
        Pair<Float, int[]> renderInfo;
        if (isWebStart(startEvent)) {
            long currentTimeMillis = System.currentTimeMillis();
            WebFSPStatusParams.WebFSPStatus status = getWebFspStatus(startEvent, currentTimeMillis);
            renderInfo = status == null ? null : toRenderPair(status);
        } else {
            renderInfo = Weaver.getFfpMonitor().computeBlockRatio(startEvent);
        }
        return renderInfo;
    }

    /**
     * Returns null for a missing activity or page name, no stored status for the activity or page,
     * or a render time outside [startTime, currentTimeMillis]. Example: start 1000, now 3000:
     * render 1500 is used, render 900 or 3500 gives null.
     */
    public final WebFSPStatusParams.WebFSPStatus getWebFspStatus(FFPStartEvent event, long currentTimeMillis) {
        Activity activity = event.activity;
        String pageName = event.pageName;
        if (activity == null || pageName == null) {
            return null;
        }
        Map<String, WebFSPStatusParams> webFspStatusMap = webFspParamsByActivity.get(activity);
        if (webFspStatusMap == null || webFspStatusMap.isEmpty()) {
            return null;
        }
        WebFSPStatusParams webFspParams = webFspStatusMap.get(pageName);
        WebFSPStatusParams.WebFSPStatus webFSPStatus = webFspParams == null ? null : webFspParams.webFSPStatus;
        if (webFSPStatus == null) {
            return null;
        }
        // only statuses rendered between the start event and the given time count
        long renderTimeStamp = webFSPStatus.renderTimeStamp;
        if (renderTimeStamp < event.startTime || renderTimeStamp > currentTimeMillis) {
            return null;
        }
        return webFSPStatus;
    }

    /**
     * Example: gridCoverage [3,5] with reach bottom gives [3,5,1], without it [3,5,0]; a null
     * gridCoverage gives a null array and only the rate.
     */
    public final Pair<Float, int[]> toRenderPair(@NonNull WebFSPStatusParams.WebFSPStatus webFSPStatus) {
        float renderRate = (float) webFSPStatus.renderRate;
        int[] gridCoverage = null;
        // append an extra element for reach bottom
        if (webFSPStatus.gridCoverage != null) {
            gridCoverage = new int[webFSPStatus.gridCoverage.size() + 1];
            for (int i = 0; i < gridCoverage.length - 1; i++) {
                gridCoverage[i] = webFSPStatus.gridCoverage.get(i);
            }
            if (webFSPStatus.isReachBottom) {
                gridCoverage[gridCoverage.length - 1] = 1;
            } else {
                gridCoverage[gridCoverage.length - 1] = 0;
            }
        }
        return new Pair<>(renderRate, gridCoverage);
    }

    @UiThread
    public final boolean setCustomArrivalState(@NonNull Activity activity, @NonNull String page, long timestamp, @Nullable Map<String, Object> attrs) {
        PageViewEvent viewEvent = currentPageViewEvent;
        if (viewEvent == null) {
            Logger2.debug(TAG, "setCustomArrivalState no currentPageViewEvent");
            return false;
        }

        Activity topActivity = resumedActivityRef == null ? null : resumedActivityRef.get();
        if (activity != topActivity) {
            Logger2.debugFormatted(TAG, "setCustomArrivalState page isn't resumed, top:%s param:%s", topActivity, activity);
            return false;
        }

        PageViewEvent topViewEvent = nativePageEvents.get(topActivity);
        if (viewEvent != topViewEvent) {
            if (!TextUtils.equals(viewEvent.activityClass, activity.getClass().getName())) {
                Logger2.debugFormat(TAG, "setCustomArrivalState not matched curActivity:", viewEvent.activityClass);
                return false;
            }
            // the current event belongs to an MSC page, so compare the page as well
            String curPage = String.format("%s/%s", viewEvent.mpAppId, viewEvent.mpPage);
            if (TextUtils.isEmpty(page) || !curPage.startsWith(page)) {
                Logger2.debugFormat(TAG, "setCustomArrivalState not matched curPage:", curPage);
                return false;
            }
        }

        long valueTime = timestamp > 0 ? timestamp : System.currentTimeMillis();
        Logger2.debugFormatted(TAG, "setCustomArrivalState timestamp:%d dimensions:%s event:%s", valueTime, attrs, viewEvent);

        viewEvent.fillCustomArrivalData(valueTime, attrs);
        return true;
    }

    public final boolean isWebStart(FFPStartEvent startEvent) {
        return (startEvent != null && "web".equals(startEvent.renderType));
    }

    /**
     * A destroyed activity's event that was leaving forward, or had no tag, is tagged back; an MSC
     * one also leaves both page stacks. The mapping is removed in every case, even without an
     * event.
     */
    public final void clearEvent(Activity activity, Map<Activity, PageViewEvent> pageViewEvents) {
        PageViewEvent viewEvent = pageViewEvents.get(activity);

        if (viewEvent != null) {
            if (TextUtils.isEmpty(viewEvent.pageOutTag) || TextUtils.equals(viewEvent.pageOutTag, "next")) {
                Logger2.debugFormat(TAG, "onActivityDestroyed pageOutTag back ", viewEvent);
                viewEvent.pageOutTag = "back";
                if (pageViewEvents == mscPageEvents) {
                    String currentPageId = viewEvent.mpAppId + viewEvent.mpPage;
                    pageKeys.remove(currentPageId);
                    renderKeys.remove(currentPageId);
                }
            }
        }
        if (viewEvent != null && viewEvent == pendingMscEvent) {
            pendingMscEvent = null;
        }
        pageViewEvents.remove(activity);
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        clearEvent(activity, nativePageEvents);
        clearEvent(activity, mscPageEvents);
        PageViewEvent currentEvent = currentPageViewEvent;
        if (currentEvent != null && currentEvent.activityHashCode == activity.hashCode()) {
            Logger2.debugFormatted(TAG, "resetCurrentPageViewEvent activity:%s event:%s", activity, currentPageViewEvent);
            cancelRenderRateCheck(currentPageViewEvent);
            currentPageViewEvent = null;
        }
        if (pendingMscEvent != null && activity.hashCode() == pendingMscEvent.activityHashCode) {
            Logger2.debugFormat(TAG, "resetPendingMSCPageEvent event:", pendingMscEvent);
            pendingMscEvent = null;
        }
        pendingFfpStarts.remove(activity);
    }

    @UiThread
    public final void onActivityExit(@NonNull final Activity activity) {
        PageViewEvent event = nativePageEvents.get(activity);
        if (event != null && !event.isPageReturn) {
            if (!event.exitNotified && !event.isSetRenderRateOnLeave()) {
                final FFPStartEvent startEvent = event.ffpStartEvent;
                if (startEvent == null) {
                    Logger2.debugFormat(TAG, "onActivityExit no ffp start:", event);
                    return;
                }
                if (isWebStart(startEvent)) {
                    Logger2.debugFormat(TAG, "onActivityExit web page is not supported, event:", event);
                    return;
                }
                event.exitNotified = true;
                event.tsOnLeave = System.currentTimeMillis();
                // detect is default ffp event
                FFPStartEvent startEventOnLeave = event.ffpStartEvent;
                if (startEventOnLeave != null) {
                    // The placeholder start made for an event means the leave rate was measured
                    // without a real FFP start.
                    if (startEventOnLeave instanceof NativeFfpStartEvent) {
                        event.isDefaultFFPStartOnLeave = true;
                    }

                    long beginTime = SystemClock.elapsedRealtime();
                    Pair<Float, int[]> renderInfoOnLeave = getRenderInfo(event.ffpStartEvent);
                    long useTime = SystemClock.elapsedRealtime() - beginTime;
                    if (renderInfoOnLeave == null) {
                        Logger2.error(TAG, "onActivityExit RenderInfoOnLeave:null");
                    } else {
                        event.renderRateOnLeave = renderInfoOnLeave.first;
                        event.gridCoverageOnLeave = renderInfoOnLeave.second;
                        event.costOnLeave = useTime;
                        Logger2.debugFormatted(TAG, "onActivityExit RenderInfoOnLeave:%s cost:%dms", renderInfoOnLeave, useTime);
                    }
                }
                cancelRenderRateCheck(event);
                return;
            }
            Logger2.debugFormat(TAG, "onActivityExit activity already exit, event:", event);
        }
    }

    /**
     * Stops any pending 5s check and posts a DelayedExitTask after 200 ms with the caller's
     * runnable. An event that already exited to background only updates pageEndTs. Otherwise the
     * exit is recorded and, when a start exists, the page is not a return and no leave rate was
     * set, the leave rate is measured once.
     */
    public final void onPageExit(PageViewEvent event, Runnable runnable, Activity activity) {
        if (event == null) {
            return;
        }
        if (event.hasExitedBackground()) {
            event.pageEndTs = System.currentTimeMillis();
            Logger2.debugFormat(TAG, "onPageExit again event:", event);
        } else {
            // Read before event.onPageExit, which may change whether a leave rate counts as set.
            boolean renderRateNotSet = !event.isSetRenderRateOnLeave();
            long currentTimeMillis = System.currentTimeMillis();
            event.onPageExit(activity, currentTimeMillis);
            Logger2.debugFormat(TAG, "onPageExit event:", event);
            FFPStartEvent startEvent = event.ffpStartEvent;
            if (startEvent != null && !event.isPageReturn && renderRateNotSet) {
                boolean isWeb = isWebStart(startEvent);
                FFPStartEvent startEventOnLeave = event.ffpStartEvent;
                if (startEventOnLeave instanceof NativeFfpStartEvent) {
                    event.isDefaultFFPStartOnLeave = true;
                }
                if (isWebStart(startEventOnLeave)) {
                    WebFSPStatusParams.WebFSPStatus webFspStatus = getWebFspStatus(event.ffpStartEvent, currentTimeMillis);
                    if (webFspStatus != null) {
                        Pair<Float, int[]> renderInfo = toRenderPair(webFspStatus);
                        event.renderRateOnLeave = renderInfo.first;
                        event.gridCoverageOnLeave = renderInfo.second;
                        event.tsOnLeave = webFspStatus.renderTimeStamp;
                        Logger2.debugFormat(TAG, "RenderRateOnLeave ", renderInfo);
                        // Negative web rates are stored as 0 with grid [0].
                        if (event.renderRateOnLeave < 0f) {
                            event.renderRateOnLeave = 0f;
                            event.gridCoverageOnLeave = new int[]{0};
                        }
                    } else {
                        Logger2.error(TAG, "getWebRenderRateOnLeave null");
                        if (FeedbackBlockManager.remoteConfig.correctWebBlank) {
                            event.renderRateOnLeave = 0f;
                            event.gridCoverageOnLeave = new int[]{0};
                        }
                        event.tsOnLeave = currentTimeMillis;
                        event.isNativeBlank = true;
                    }
                } else {
                    long beginTime = SystemClock.elapsedRealtime();
                    Pair<Float, int[]> renderInfo = getRenderInfo(event.ffpStartEvent);
                    long useTime = SystemClock.elapsedRealtime() - beginTime;
                    if (renderInfo != null) {
                        event.renderRateOnLeave = renderInfo.first;
                        event.gridCoverageOnLeave = renderInfo.second;
                        event.costOnLeave = useTime;
                        Logger2.debugFormatted(TAG, "RenderRateOnLeave %s cost:%dms", renderInfo, useTime);
                    } else {
                        Logger2.error(TAG, "getNativeRenderRateOnLeave null");
                    }
                    event.tsOnLeave = currentTimeMillis;
                }
                float renderRateOnLeave = event.renderRateOnLeave;
                // Near-zero rates count as white screen; -1 and below, such as the -1 written when
                // no 5s value applies, are excluded.
                if (renderRateOnLeave > -1f && renderRateOnLeave < 0.0001) {
                    whiteScreenSnapshotter.onWhiteScreenOnLeave(event);
                }
                if (isWeb) {
                    // Web pages have no 5s task result of their own here. Leaving before
                    // tsOn5sForWeb clears the 5s values; leaving later with a negative 5s rate
                    // stores 0, grid [0] and, if unset, tsOn5sForWeb as its time, when
                    // correctWebBlank is on or a 5s time was set.
                    long tsOn5sForWeb = event.tsOn5sForWeb;
                    if (tsOn5sForWeb > 0L) {
                        if (currentTimeMillis < tsOn5sForWeb) {
                            // left before the 5s check point
                            event.renderRateOn5s = -1f;
                            event.gridCoverageOn5s = null;
                            event.tsOn5s = 0L;
                        } else if ((FeedbackBlockManager.remoteConfig.correctWebBlank || event.tsOn5s > 0L) && event.renderRateOn5s < 0f) {
                            event.renderRateOn5s = 0f;
                            event.gridCoverageOn5s = new int[]{0};
                            if (event.tsOn5s <= 0L) {
                                event.tsOn5s = tsOn5sForWeb;
                            }
                        }
                    }
                }
            }
            cancelRenderRateCheck(event);
        }
        // The 200 ms delay gives onBackground time to call cancelScheduledExit before the exit
        // task runs.
        long scheduleExit = event.scheduleExit();
        DelayedExitTask exitTask = new DelayedExitTask(this, event, scheduleExit, runnable);
        mainHandler.postDelayed(exitTask, 200L);
    }

    @Override
    public final void onBackground() {
        resumedFromBackground = Boolean.TRUE;
        if (bgToFgTracker != null && sampleDecider.isSampled()) {
            bgToFgTracker.onBackground();
        }

        Activity activity = resumedActivityRef == null ? null : resumedActivityRef.get();
        PageViewEvent lastViewEvent;

        if (activity == null) {
            lastViewEvent = currentPageViewEvent;
        } else {
            int currActivityCode = activity.hashCode();
            lastViewEvent = currentPageViewEvent;
            if (lastViewEvent == null || lastViewEvent.activityHashCode != currActivityCode) {
                if (pendingMscEvent != null && pendingMscEvent.activityHashCode == currActivityCode) {
                    Logger2.debugFormat(TAG, "getLastPageViewEvent return pendingMscPageEvent:", pendingMscEvent);
                    lastViewEvent = pendingMscEvent;
                }
            }
        }

        if (lastViewEvent == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (lastViewEvent.pageEndTs <= 0) {
            lastViewEvent.pageEndTs = currentTimeMillis;
        }
        Logger2.debugFormat(TAG, "onBackground pageOutTag background ", lastViewEvent);
        lastViewEvent.pageOutTag = "background";
        lastViewEvent.cancelScheduledExit();
        SaveBackgroundTimeRunnable saveBackgroundTimeRunnable = new SaveBackgroundTimeRunnable(this, lastViewEvent, currentTimeMillis);
        schedule(saveBackgroundTimeRunnable);
    }

    @Override
    public final void onForeground() {
    }

    @Override
    public final void onPageResumed() {
    }

    @Override
    public final void onPageHidden() {
    }

    @Override
    public final void onPageDestroyed() {
    }

    /** The exit of the event ran: it is no longer the MSC event waiting for its exit. */
    public final void clearPendingExit(PageViewEvent event) {
        if (pendingMscEvent == event) {
            pendingMscEvent = null;
        }
    }

    public final void scheduleDelayed() {
        schedule(() -> reportLastBackgroundEvent(this));
    }

    /**
     * Zero delay: the task runs on the executor's thread as soon as possible, not on the main
     * handler.
     */
    public final void schedule(Runnable runnable) {
        scheduler.schedule(runnable, 0L, TimeUnit.MILLISECONDS);
    }

    /**
     * Null is ignored, so a null event never clears the stored copy; the write is asynchronous.
     */
    public final void saveEvent(String key, PageViewEvent event) {
        if (event == null) {
            return;
        }
        this.storage.setObjectAsync(key, event, PageViewEvent.PAGE_VIEW_EVENT_SERIALIZER, null);
    }

    public final void setBgToFgTracker(BgToFgStateTracker tracker) {
        this.bgToFgTracker = tracker;
    }

    /**
     * A start matches only a live event that is not a return, has not exited and has no real start
     * yet; the NativeFfpStartEvent placeholder may be replaced. The activity must be the event's;
     * native and mrn always match, msc needs the appId/page string to start with the page name,
     * knb the same KNB page. Otherwise starts within 200 ms match, e.g. 10150 against 10000.
     */
    public final boolean isMatchFfpStart(FFPStartEvent startEvent, PageViewEvent currentEvent) {
        if (startEvent == null || currentEvent == null) {
            return false;
        }
        if (currentEvent.hasExitedBackground()) {
            return false;
        }
        if (currentEvent.isPageReturn) {
            return false;
        }
        if (currentEvent.hasExited()) {
            Logger2.debug(TAG, "isMatchFFPStartEvent return false, event was exited");
            return false;
        }
        if (currentEvent.ffpStartEvent != null && !(currentEvent.ffpStartEvent instanceof NativeFfpStartEvent)) {
            Logger2.debug(TAG, "isMatchFFPStartEvent return false, start event was set");
            return false;
        }
        if (startEvent.activity != null && currentEvent.activityHashCode == startEvent.activity.hashCode()) {
            if ("native".equals(startEvent.techStack)) {
                return true;
            }
            if ("mrn".equals(startEvent.techStack)) {
                return true;
            }
            if ("msc".equals(startEvent.techStack)) {
                String pageName = String.format("%s/%s", currentEvent.mpAppId, currentEvent.mpPage);
                if (pageName.startsWith(startEvent.pageName)) {
                    return true;
                }
            }
            if ("knb".equals(startEvent.techStack)) {
                if (currentEvent.isSameKnbPage(startEvent.activity)) {
                    return true;
                }
            }
            return Math.abs(startEvent.startTime - currentEvent.innerStartTime) < 200L;
        }
        return false;
    }

    /**
     * The FFP entry must name the event's activity class and end at or after the event start.
     * Example: entry with getDuration() 1000 and end 3000: event start 1200 matches; start 900
     * matches only for an MSC page whose resume time is at least 950 and whose page path equals
     * the trace id's path.
     */
    public final boolean isFfpMatchingEvent(FFPEventListener.FFPEventInfo ffpData, PageViewEvent viewEvent) {
        // Check if basic matching conditions are met
        boolean isPageNameMatching = TextUtils.equals(viewEvent.activityClass, ffpData.getPageName());
        boolean isTimeInRange = viewEvent.innerStartTime <= ffpData.getEndTime();
        boolean isTimeAfterDuration = viewEvent.innerStartTime >= ffpData.getDuration();

        if (!isPageNameMatching || !isTimeInRange) {
            return false;
        }

        if (isTimeAfterDuration) {
            return true;
        }

        // Check for MSC page scenarios
        if (PageViewEvent.isMSCPage(viewEvent.activityClass)) {
            long resumeTime = viewEvent.mscPageResumeTime;
            // A negative resume time falls back to the event start.
            resumeTime = resumeTime >= 0 ? resumeTime : viewEvent.innerStartTime;
            boolean isResumeTimeInRange = resumeTime >= ffpData.getDuration() - 50;
            boolean isPagePathMatching = TextUtils.equals(PageViewEvent.getPagePath(ffpData.getTraceId()), PageViewEvent.getPagePath(viewEvent.mpPage));

            return isResumeTimeInRange && isPagePathMatching;
        }

        return false;
    }

    @Override
    public final void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle bundle) {
        if (sampleDecider.isSampled()) {
            if (!PageViewEvent.isMSCPage(activity)) {
                PageViewEvent viewEvent = new PageViewEvent(activity, lastFfpStartTime);
                nativePageEvents.put(activity, viewEvent);
            } else {
                Intent intent = activity.getIntent();
                if (intent == null || intent.getData() == null) {
                    Logger2.error(TAG, "handleMSCPageCreated: Intent or URI is null");
                } else {
                    Uri uri = intent.getData();

                    if (uri.isOpaque()) {
                        Logger2.error(TAG, "handleMSCPageCreated: uri is opaque");
                    } else {
                        String appId = uri.getQueryParameter("appId");
                        String targetPath = uri.getQueryParameter("targetPath");
                        if (TextUtils.isEmpty(appId)) {
                            Logger2.error(TAG, "handleMSCPageCreated: appId is empty");
                        } else {
                            pendingMscEvent = new PageViewEvent(activity, appId, targetPath, lastFfpStartTime);
                            mscPageEvents.put(activity, pendingMscEvent);
                            createdActivityRef = new WeakReference<>(activity);
                            pendingMscEvent.ffpStartEvent = new NativeFfpStartEvent(activity);
                            pendingMscEvent.updateBlankStartTime();
                            Logger2.debugFormat(TAG, "MSC page created: ", pendingMscEvent);
                        }
                    }
                }
            }
            if (currentPageViewEvent != null) {
                currentPageViewEvent.pageOutTag = "next";
                Logger2.debugFormat(TAG, "pageOutTag next ", currentPageViewEvent);
                // A page opened while still flagged as coming from background is not counted as a
                // page enter.
                if (bgToFgTracker != null && !Boolean.TRUE.equals(this.resumedFromBackground)) {
                    bgToFgTracker.onPageEnter();
                }
            }
        }
    }

    @Override
    public final void onActivityStopped(@NonNull final Activity activity) {
        PageViewEvent event = nativePageEvents.get(activity);
        PageHiddenTask onPageHiddenRunnable = new PageHiddenTask(this, activity, event);
        onPageExit(event, onPageHiddenRunnable, activity);
        PageViewEvent mscPageEvent = mscPageEvents.get(activity);
        if (mscPageEvent != null && !mscPageEvent.isExited()) {
            onPageExit(mscPageEvent, new ReportSecondRunnable(this, activity, mscPageEvent), null);
        }
        schedule(() -> notifyActivityStopped(activity, event));
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        // pendingBgResume is cleared on every pause, so a later MSC page is not taken as a
        // background return.
        if (resumedActivityRef != null) {
            activityPaused = true;
            Logger2.debugFormat(TAG, "onActivityPaused:", activity);
        }
        pendingBgResume = false;
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityResumed(@NonNull final Activity activity) {
        Boolean currFromBackground = resumedFromBackground;
        boolean fromBackground = currFromBackground != null ? currFromBackground : false;
        resumedFromBackground = Boolean.FALSE;
        pendingBgResume = false;
        if (sampleDecider.isSampled()) {
            if (fromBackground) {
                PageViewEvent.recordResumedFromBackground();
            }
            if (!PageViewEvent.isMSCPage(activity)) {
                BgToFgStateTracker tracker = bgToFgTracker;
                if (tracker != null && fromBackground) {
                    tracker.onForeground(FeedbackBlockUtils.getActivityName(activity));
                }

                PageViewEvent viewEvent;
                if (fromBackground) {
                    viewEvent = mergeBackgroundEvent(activity, false, null, null);
                } else {
                    viewEvent = null;
                }
                if (viewEvent == null) {
                    viewEvent = nativePageEvents.get(activity);
                } else {
                    nativePageEvents.put(activity, viewEvent);
                }

                // no event for this activity yet: the page was returned to
                if (viewEvent == null) {
                    viewEvent = new PageViewEvent(activity, lastFfpStartTime);
                    Logger2.debugFormat(TAG, "onActivityResumed, setPageReturn", viewEvent);
                    viewEvent.setPageReturn();

                    nativePageEvents.put(activity, viewEvent);

                    // A return from background is not a back navigation, so the previous event
                    // keeps its tag.
                    if (!fromBackground) {
                        PageViewEvent currEvent = currentPageViewEvent;
                        if (currEvent != null) {
                            currEvent.pageOutTag = "back";
                            Logger2.debugFormat(TAG, "onActivityResumed, set out_tag back", currEvent);
                            if (tracker != null) {
                                tracker.onPageBack(FeedbackBlockUtils.getActivityName(activity));
                            }
                        }
                    }

                }
                if (FeedbackBlockManager.remoteConfig.reportNextPage) {
                    if (!fromBackground) {
                        onPageSwitch(activity, null, getLastPageViewEvent());
                    }
                }
                if (depthCounter != null && viewEvent.isPageDepthRequired()) {
                    viewEvent.pageDepth = ++depthCounter.depth;
                }
                PageViewEvent preEvent = currentPageViewEvent;
                if (preEvent != null && preEvent != viewEvent) {
                    cancelRenderRateCheck(preEvent);
                }
                // Page info is formatted only for events that have not exited.
                if (!viewEvent.hasExited()) {
                    viewEvent.formatPageInfo(activity);
                }
                currentPageViewEvent = viewEvent;
                matchFFPStart(activity, currentPageViewEvent);
                saveEvent(CURRENT_PAGE_VIEW_EVENT, currentPageViewEvent);
                Logger2.debugFormat(TAG, "onActivityResumed currentPageViewEvent is:", currentPageViewEvent);

            } else {
                // When the pending MSC event is merged back, the next MSC page is not treated as a
                // background return.
                if (fromBackground && mergeBackgroundPendingMsc(activity)) {
                    fromBackground = false;
                }
                pendingBgResume = fromBackground;
                PageViewEvent viewEvent = pendingMscEvent;
                if (viewEvent != null && viewEvent.activityHashCode == activity.hashCode()) {
                    scheduleRenderRateCheck(pendingMscEvent);
                }
            }

            // These are updated only when sampled, which also ends the window in which
            // onPageVisible uses createdActivityRef.
            resumedActivityRef = new WeakReference<>(activity);
            activityPaused = false;
            createdActivityRef = null;
        }
    }

    /**
     * A parked start is attached and removed only when it matches; otherwise it stays for a later
     * resume or until the activity is destroyed.
     */
    public final void matchFFPStart(Activity activity, PageViewEvent viewEvent) {
        if (activity != null) {
            FFPStartEvent startEvent = pendingFfpStarts.get(activity);
            if (isMatchFfpStart(startEvent, viewEvent)) {
                viewEvent.ffpStartEvent = startEvent;
                pendingFfpStarts.remove(activity);
                scheduleRenderRateCheck(viewEvent);
                Logger2.debugFormat(TAG, "onFFPStart Matched ", startEvent);
            }
        }
    }

    // default start event used until a real FFP start event is matched
    public static final class NativeFfpStartEvent extends FFPStartEvent {
        /**
         * Page name is the activity class name, start time is now, with no root view; tech stack
         * and render type are both native.
         */
        public NativeFfpStartEvent(@NonNull Activity activity) {
            super(activity, "native", activity.getClass().getName(), System.currentTimeMillis(), null, "native");
        }
    }

    /**
     * Back presses are handled only after registerListener sets instance; an MSC page tagged next
     * is retagged back.
     */
    public static class MSCPageBackPressedListener implements MSCPageOnBackPressedListener {

        public static PageEventListener instance;

        @Override
        public final void onBackPressed(String appId, String pageName, IBinder jsBridge) {
            PageEventListener listener = instance;
            if (listener != null) {
                Logger2.debugFormat(TAG, "onMscBackPressed", appId, pageName);
                String currentPageId = appId + pageName;
                PageViewEvent currPageEvent = (PageViewEvent) listener.pageEventsByKey.get(currentPageId);
                if (currPageEvent != null && TextUtils.equals(currPageEvent.pageOutTag, "next")) {
                    Logger2.debugFormat(TAG, "onMscBackPressed pageOutTag back ", currPageEvent);
                    currPageEvent.pageOutTag = "back";
                }
            }
        }
    }

    @Nullable
    public final PageViewEvent getStoredEvent(@NonNull String key) {
        return storage.getObject(key, PageViewEvent.PAGE_VIEW_EVENT_SERIALIZER, null);
    }

    // reuses the current event if it went to background on the same page and was not reported yet
    public final PageViewEvent mergeBackgroundEvent(@NonNull Activity activity, boolean isMscPage, @Nullable String mpAppId, @Nullable String mpPage) {
        // Reused only if the event type, activity hash and, for MSC, app id and page all match. A
        // reported event only has its saved copy removed; a mismatch or a current event not tagged
        // background schedules reportLastBackgroundEvent instead.
        PageViewEvent viewEvent = currentPageViewEvent;
        if (viewEvent != null && viewEvent.isOutTagBackground()) {

            if (viewEvent.reported) {
                // has reported
                removeSavedEvent(viewEvent);
                return null;
            }
            if (viewEvent.isMSCPage() != isMscPage
                    || viewEvent.activityHashCode != activity.hashCode()
                    || (isMscPage && !(TextUtils.equals(viewEvent.mpAppId, mpAppId) && TextUtils.equals(viewEvent.mpPage, mpPage)))) {
                scheduleDelayed();
            } else {
                Logger2.infoFormatted(TAG, "mergeBackgroundPageEvent isMsc:%b event:%s", isMscPage, viewEvent);
                viewEvent.resetOutTagBackground();
                removeSavedEvent(viewEvent);
                return viewEvent;
            }
        } else {
            scheduleDelayed();
        }
        return null;
    }

    /**
     * Compares identity, so a newer event stored under the same key is not removed.
     */
    public final <Key> void removeIfSame(@NonNull Map<Key, PageViewEvent> mapper, @NonNull Key key, PageViewEvent event) {
        if (event != null && event == mapper.get(key)) {
            mapper.remove(key);
        }
    }

    /**
     * Order matters: stored events and the last pid are read before the current pid is written at
     * the end, and with stabilityNegativeExp both stored events are read and removed before any
     * callback is registered, so new events cannot be mistaken for old ones.
     */
    public final void registerListener() {
        FeedbackBlockManager.RemoteConfig2 rmtConfig = FeedbackBlockManager.remoteConfig;
        PageViewEvent lastEvent = null;
        PageViewEvent lastCurrentEvent = null;
        boolean stabilityNegativeExp = rmtConfig.stabilityNegativeExp;
        long lastBackgroundDuration = -1L;
        if (stabilityNegativeExp) {
            lastEvent = getStoredEvent(LAST_PAGE_VIEW_EVENT);
            if (lastEvent != null) {
                storage.remove(LAST_PAGE_VIEW_EVENT);
            }
            lastCurrentEvent = getStoredEvent(CURRENT_PAGE_VIEW_EVENT);
            if (lastCurrentEvent != null) {
                storage.remove(CURRENT_PAGE_VIEW_EVENT);
            }
            if (rmtConfig.correctBgExit) {
                lastBackgroundDuration = storage.getLong("last_bg_unix_time", -1L);
            }
        }
        PageTraceHelper.getInstance().addStateListener(this);
        PageTraceHelper.getInstance().addActivityLifecycleCallbacks(this);
        RenderEventDispatcher.getInstance().addListener(new PageEventFfpListener(this));
        AnrMonitor.getInstance().addAnrListener(new AnrEventHandler(this));
        CrashMonitor.getInstance().addCrashListener(new CrashListener() {
            @Override
            public final void onCrash(String message, boolean background) {
                // The current event is saved on crash so registerListener can report it in the
                // next process; it is tagged crash here only outside stabilityNegativeExp.
                PageViewEvent viewEvent = PageEventListener.this.currentPageViewEvent;
                if (viewEvent != null) {
                    if (!FeedbackBlockManager.remoteConfig.stabilityNegativeExp) {
                        viewEvent.pageEventTag = "crash";
                        viewEvent.pageEventReason = message;
                        viewEvent.pageEndTs = System.currentTimeMillis();
                    }

                    saveEvent(CURRENT_PAGE_VIEW_EVENT, PageEventListener.this.currentPageViewEvent);
                }

            }
        });

        if (stabilityNegativeExp) {
            if ((lastEvent == null) && (lastCurrentEvent == null)) {
                Logger2.debug(TAG, "find no last saved event");
            } else {
                int lastPid = storage.getInteger("last_page_view_pid", -1);
                if (lastPid == -1) {
                    Logger2.debug(TAG, "find no last process id");
                } else {
                    PageViewEvent lastViewEvent;
                    // With a background last event and a current event both stored: if they are
                    // the same event, the current copy is used only if its data is ready;
                    // otherwise the one with the later pageStartTs is used. With just one of them,
                    // that one is used.
                    if (lastEvent != null && lastEvent.isOutTagBackground() && lastCurrentEvent != null) {
                        boolean isUsingLastCurrent;
                        if (lastEvent.isSameEvent(lastCurrentEvent)) {
                            isUsingLastCurrent = lastCurrentEvent.checkDataReadiness();
                        } else {
                            isUsingLastCurrent = lastCurrentEvent.pageStartTs > lastEvent.pageStartTs;
                        }
                        lastViewEvent = isUsingLastCurrent ? lastCurrentEvent : lastEvent;
                        Logger2.debugFormatted(TAG, "choose last event, usingLastCurrent:%b last:%s lastCurrent:%s", lastViewEvent == lastCurrentEvent, lastEvent, lastCurrentEvent);
                    } else if (lastCurrentEvent != null) {
                        lastViewEvent = lastCurrentEvent;
                    } else {
                        lastViewEvent = lastEvent;
                    }
                    exitInfoFiller.requestExitInfo(lastViewEvent, lastPid, lastBackgroundDuration,
                            new PageExitCallback(PageEventListener.this, lastViewEvent));
                }
            }
        } else {
            // an event that was in background when the process died is reported as killed
            PageViewEvent lastEventx = storage.getObject(LAST_PAGE_VIEW_EVENT, PageViewEvent.PAGE_VIEW_EVENT_SERIALIZER, null);
            if (lastEventx != null && lastEventx.isOutTagBackground()) {
                Logger2.debugFormat(TAG, "pageOutTag Kill event:", lastEventx);
                lastEventx.pageOutTag = "kill";
                if (lastEventx.checkDataReadiness()) {
                    reportPageViewEvent(lastEventx);
                } else {
                    Logger2.errorFormat(TAG, "reportLastBackgroundEvent error ", lastEventx);
                }
                storage.remove(LAST_PAGE_VIEW_EVENT);
            }

            // a foreground event of the last process is reported as crash if the exit info says so
            lastCurrentEvent = storage.getObject(CURRENT_PAGE_VIEW_EVENT, PageViewEvent.PAGE_VIEW_EVENT_SERIALIZER, null);
            if (lastCurrentEvent != null) {
                if (TextUtils.equals(lastCurrentEvent.pageEventTag, "crash")) {
                    Logger2.debugFormat(TAG, "crash lastCurrentEvent ", lastCurrentEvent);
                    reportPageViewEvent(lastCurrentEvent);
                } else {
                    int lastPid = storage.getInteger("last_page_view_pid", -1);
                    // Exit reasons need API level R or higher and a stored positive pid; the
                    // newest exit record for that pid is read.
                    if ((lastPid > 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                        List<ApplicationExitInfo> exitInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getHistoricalProcessExitReasons(context.getPackageName(), lastPid, 1);
                        if (exitInfos != null && !exitInfos.isEmpty()) {
                            ApplicationExitInfo info = exitInfos.get(0);
                            // The exit counts as a crash only if it happened after the event
                            // started, was recorded at importance 100 and was not requested or
                            // stopped by the user; its time becomes the page end time.
                            if (info.getTimestamp() > lastCurrentEvent.innerStartTime && info.getImportance() == 100 && info.getReason() != ApplicationExitInfo.REASON_USER_REQUESTED && info.getReason() != ApplicationExitInfo.REASON_USER_STOPPED) {
                                lastCurrentEvent.pageOutTag = "crash";
                                lastCurrentEvent.pageEventTag = "crash";
                                if (TextUtils.isEmpty(lastCurrentEvent.pageEventReason)) {
                                    lastCurrentEvent.pageEventReason = info.toString();
                                }
                                lastCurrentEvent.pageEndTs = info.getTimestamp();

                                Logger2.debugFormat(TAG, "crash lastCurrentEvent ", lastCurrentEvent);
                                reportPageViewEvent(lastCurrentEvent);
                            }
                        }
                    }
                }
                // The stored current event is removed whether or not it was reported.
                storage.remove(CURRENT_PAGE_VIEW_EVENT);
            }
        }

        // Written only after the previous pid was used above, so the next process sees this one.
        storage.setInteger("last_page_view_pid", android.os.Process.myPid());
        MSCLifecycleDispatcher.addListener(this);
        MSCPageBackPressedListener.instance = this;

        if (rmtConfig.supportForKNB) {
            PageLoadFailedListenerService.setListener(pageLoadFailedListener);
        }
    }

    // schedules the render rate check at 5s after the blank start time
    public final void scheduleRenderRateCheck(@NonNull PageViewEvent event) {
        // Events without a start or with a leave rate set are skipped. For web starts tsOn5sForWeb
        // is set 5s after blank start; with snapshots off no task is posted and onPageExit fills
        // the 5s value. Otherwise one task is posted unless one is pending or tsOn5s is set.
        // Example: blank start 1000, now 3500 gives a delay of 2500 ms; now 7000 gives 0.
        if (event.ffpStartEvent != null && !event.isSetRenderRateOnLeave()) {
            boolean updated = event.updateBlankStartTime();
            boolean enable = FeedbackBlockManager.remoteConfig.whiteScreenSnapshot.enabled;
            if (isWebStart(event.ffpStartEvent)) {
                if (!enable) {
                    cancelRenderRateCheck(event);
                }
                if (updated || event.tsOn5sForWeb < 0L) {
                    event.tsOn5sForWeb = event.blankStartTime + 5000L;
                    Logger2.debugFormatted(TAG, "scheduleCheckRenderRateOn5s for web tsOn5s:%d event:%s", event.tsOn5s, event);
                }
            }
            if (enable || !isWebStart(event.ffpStartEvent)) {
                if (updated) {
                    // A new blank start time cancels the old task so the check is timed from the
                    // new start.
                    cancelRenderRateCheck(event);
                }
                if ((event.check5sRenderRateTask != null) || (event.tsOn5s >= 0L)) {
                    return;
                }
                long renderDelay = Math.max(0L, 5000L - Math.max(0L, System.currentTimeMillis() - event.blankStartTime));
                RenderRateCheckTask checkTask = new RenderRateCheckTask(event);
                mainHandler.postDelayed(checkTask, renderDelay);
                event.check5sRenderRateTask = checkTask;
                Logger2.debugFormatted(TAG, "scheduleCheckRenderRateOn5s delay:%d event:%s", renderDelay, event);
            }
        }
    }

    public final class RenderRateCheckTask implements Runnable {
        /**
         * Weak, so a queued task does not keep a finished event alive.
         */
        public final WeakReference<PageViewEvent> eventRef;

        public RenderRateCheckTask(@NonNull final PageViewEvent event) {
            this.eventRef = new WeakReference<>(event);
        }

        @Override
        public final void run() {
            PageViewEvent event = eventRef.get();
            if (event == null) return;
            // Runs only while the event still has a pending task, since cancelRenderRateCheck
            // clears the field, and only while it is current or the pending MSC event.
            if (event.check5sRenderRateTask != null) {
                event.check5sRenderRateTask = null;
                PageViewEvent lastEvent = currentPageViewEvent;
                if ((event == lastEvent) || (event == pendingMscEvent)) {
                    if (event.isSetRenderRateOnLeave()) {
                        Logger2.debug(TAG, "Check5sRenderRateTask page already exit");
                        return;
                    }
                    if (event.ffpStartEvent == null) {
                        Logger2.debugFormat(TAG, "Check5sRenderRateTask no start event:", event);
                        return;
                    }
                    if (isWebStart(event.ffpStartEvent)) {
                        // Looks for a web status rendered between the start and tsOn5sForWeb;
                        // none, or one no newer than a 5s time already set, gives 0 only under
                        // correctWebBlank.
                        WebFSPStatusParams.WebFSPStatus webFspStatus = getWebFspStatus(event.ffpStartEvent, event.tsOn5sForWeb);
                        if (webFspStatus == null || event.tsOn5s >= webFspStatus.renderTimeStamp) {
                            if (FeedbackBlockManager.remoteConfig.correctWebBlank) {
                                Logger2.debugFormat(TAG, "getWebRenderRateOn5s null event:", event);
                                event.renderRateOn5s = 0f;
                                event.gridCoverageOn5s = new int[]{0};
                                event.tsOn5s = event.tsOn5sForWeb;
                            }
                        } else {
                            Pair<Float, int[]> renderRate = toRenderPair(webFspStatus);
                            event.renderRateOn5s = renderRate.first;
                            event.gridCoverageOn5s = renderRate.second;
                            event.tsOn5s = webFspStatus.renderTimeStamp;
                            Logger2.debugFormat(TAG, "RenderRateOn5s ", renderRate);
                            if (event.renderRateOn5s < 0) {
                                event.renderRateOn5s = 0f;
                                event.gridCoverageOn5s = new int[]{0};
                            }
                            event.isDefaultFFPStartOn5s = false;
                        }
                    } else {
                        long startTime = SystemClock.elapsedRealtime();
                        Pair<Float, int[]> renderInfo = getRenderInfo(event.ffpStartEvent);
                        long renderDuration = SystemClock.elapsedRealtime() - startTime;
                        if (event.ffpStartEvent instanceof NativeFfpStartEvent) {
                            event.isDefaultFFPStartOn5s = true;
                        }
                        // The 5s time is set even when no render info is returned.
                        event.tsOn5s = System.currentTimeMillis();
                        if (renderInfo == null) {
                            Logger2.error(TAG, "getRenderRateOn5s null");
                        } else {
                            event.renderRateOn5s = renderInfo.first;
                            event.gridCoverageOn5s = renderInfo.second;
                            event.costOn5s = renderDuration;
                            Logger2.debugFormatted(TAG, "RenderInfoOn5s %s cost:%dms", renderInfo, renderDuration);
                        }
                    }
                    // Same white-screen threshold as on leave.
                    if (event.renderRateOn5s > -1 && event.renderRateOn5s < 0.0001) {
                        whiteScreenSnapshotter.onWhiteScreenOn5s(event);
                    }
                } else {
                    Logger2.debugFormat(TAG, "Check5sRenderRateTask page is not current:", lastEvent);
                }
            }
        }
    }

    public final void postWebFspStatus(@Nullable Activity activity, @Nullable WebFSPStatusParams params) {
        // Incomplete params are dropped; the update itself runs on the main thread.
        if (activity == null || params == null || TextUtils.isEmpty(params.pagePath) || params.webFSPStatus == null)
            return;
        mainHandler.post(new WebFSPStatusUpdateRunnable(this, activity, params.webFSPStatus, params));
    }
}
