/*
 * Tracks each activity's page through a state machine and reports each accepted state change to
 * the dispatcher. Platform callbacks arrive only after register(). Create builds a fresh record,
 * resume moves it to ENTER or RE_ENTER, stop moves it to EXIT, and destroy drops the record after
 * trying EXIT and then DESTROY. Every callback shares the records map, which is keyed weakly by
 * activity. Every report goes through handlePageLifecycleEvent on the dispatcher cast to
 * PageMonitor, so the dispatcher passed in must be a PageMonitor or each report throws
 * ClassCastException.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageUtils;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PlainPage;

import java.util.WeakHashMap;

/**
 * 对页面生命周期进行管理
 */
public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    @NonNull
    public final PageLifecycleListener dispatcher;
    /**
     * Holds one record per activity. Because the keys are weak, an activity that is collected
     * without onActivityDestroyed drops its entry on its own.
     */
    public final WeakHashMap<Activity, PageRecord> records = new WeakHashMap<>();

    public ActivityLifecycleMonitor(@NonNull PageLifecycleListener dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Reports the starting state at once, without tryTransition, because a new holder has no
     * earlier state to check. A later call for the same activity replaces this record in the map.
     */
    public final void addPageRecord(@NonNull Activity activity, @NonNull LifecycleState state) {
        LifecycleHolder holder = new LifecycleHolder(state);
        // Page id and tech stack are read from the activity as it is now. The id may still be
        // empty here; it is read again on resume while the record is still in CREATE.
        Pair<Integer, String> pageInfo = PageUtils.getActivityPageInfo(activity);
        PlainPage page = new PlainPage(
                activity, pageInfo.second, pageInfo.first);
        PageRecord record = new PageRecord(page, holder);
        records.put(activity, record);
        ((PageMonitor) dispatcher).handlePageLifecycleEvent(state, page);
        Logger2.debugFormat("PageMonitor", "ActivityLifecycleMonitor addPageRecord record=", record);
    }

    public final void removePageRecord(@NonNull Activity activity) {
        PageRecord record = records.remove(activity);
        if (record == null) {
            return;
        }
        Logger2.debugFormat("PageMonitor", "ActivityLifecycleMonitor removePageRecord record=", record);
        // EXIT is tried before DESTROY because the holder accepts DESTROY only from CREATE or
        // EXIT. A resumed page in ENTER goes ENTER to EXIT to DESTROY and reports both, a page
        // already stopped reports only DESTROY, and a page still in CREATE skips EXIT and reports
        // DESTROY.
        if (record.holder.tryTransition(LifecycleState.EXIT)) {
            dispatch(LifecycleState.EXIT, record.page);
        }
        if (record.holder.tryTransition(LifecycleState.DESTROY)) {
            dispatch(LifecycleState.DESTROY, record.page);
        }
    }

    /**
     * Does nothing for activities with no record. Otherwise the event is sent only when the holder
     * accepts the move, so a repeated or out-of-order state such as EXIT while still in CREATE is
     * dropped silently.
     */
    public final void setLifecycleState(@NonNull Activity activity, @NonNull LifecycleState state) {
        PageRecord record = records.get(activity);
        if (record == null) {
            Logger2.debugFormat("PageMonitor", "ActivityLifecycleMonitor setLifecycleState ignore without record, activity=", activity);
            return;
        }
        Logger2.debugFormatted("PageMonitor", "ActivityLifecycleMonitor setLifecycleState, state=%s, record=%s", state, record);
        if (record.holder.tryTransition(state)) {
            dispatch(state, record.page);
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Clears any record left for this same activity object first, so it gets its EXIT and
        // DESTROY events before the new CREATE is reported.
        removePageRecord(activity);
        addPageRecord(activity, LifecycleState.CREATE);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // This default is used for records in EXIT and for activities first seen at resume, which
        // get a new record that starts straight in RE_ENTER.
        LifecycleState newState = LifecycleState.RE_ENTER;
        PageRecord record = records.get(activity);
        if (record != null) {
            // Only CREATE and EXIT go on. CREATE becomes ENTER, EXIT becomes RE_ENTER, and a
            // record in any other state ignores the resume.
            switch (record.holder.getState()) {
                case CREATE:
                    // The page id may not have been available at creation time
                    if (TextUtils.isEmpty(record.page.getPageId())) {
                        Pair<Integer, String> pageInfo = PageUtils.getActivityPageInfo(activity);
                        Logger2.debugFormatted("PageMonitor", "ActivityLifecycleMonitor updatePageInfo techStack=%d pageId=%s", pageInfo.first, pageInfo.second);
                        if (!TextUtils.isEmpty(pageInfo.second)) {
                            // The page is rebuilt only when a non-empty id is now found; otherwise
                            // the old page object stays.
                            record.page = new PlainPage(activity, pageInfo.second, pageInfo.first);
                        }
                    }
                    newState = LifecycleState.ENTER;
                    break;
                case EXIT:
                    break;
                default:
                    return;
            }
            setLifecycleState(activity, newState);
        } else {
            // No record yet: start tracking it as re-entered
            addPageRecord(activity, newState);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        // Moves ENTER or RE_ENTER pages to EXIT. A page never resumed, still in CREATE, sends
        // nothing.
        setLifecycleState(activity, LifecycleState.EXIT);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        removePageRecord(activity);
    }

    public final void dispatch(@NonNull LifecycleState state, @NonNull Page page) {
        ((PageMonitor) dispatcher).handlePageLifecycleEvent(state, page);
    }

    /**
     * Nothing in this class calls register(), so the monitor receives no callbacks until a caller
     * does.
     */
    public final void register() {
        PageTraceHelper.getInstance().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Pairs a page with its holder. The page field is not final, so onActivityResumed can swap in
     * a page with a late-known id while the holder, and so the state, is kept.
     */
    public static final class PageRecord {
        @NonNull
        public final LifecycleHolder holder;
        @NonNull
        public PlainPage page;

        public PageRecord(@NonNull PlainPage page, @NonNull LifecycleHolder holder) {
            this.page = page;
            this.holder = holder;
        }
    }
}
