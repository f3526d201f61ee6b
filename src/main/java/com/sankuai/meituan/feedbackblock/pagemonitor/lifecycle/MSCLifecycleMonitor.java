/*
 * Tracks mini-program pages hosted in MSC container activities and reports each page's lifecycle
 * state to a PageLifecycleListener. Container activities are recognised when created, and their
 * intent URI becomes a pending record that is published on the activity's first resume. FFP
 * page-start events either promote that pending record to ENTER with the real root view, or
 * replace any record with the same id. Visibility and first-frame callbacks then move existing
 * records to RE_ENTER or EXIT. Records are keyed by page id and indexed per activity, so
 * destroying an activity exits every page it owns; no events arrive until register() subscribes to
 * the three sources.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackCallback;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.sankuai.meituan.feedbackblock.MSCLifecycleDispatcher;
import com.sankuai.meituan.feedbackblock.RenderEventDispatcher;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.MSCPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public final class MSCLifecycleMonitor implements MSCLifecycleDispatcher.PageLifecycleListener, FeedbackCallback,
        Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PageMonitor";
    private static final String MSC_CONTAINER_ACTIVITY_PREFIX = "com.meituan.msc.modules.container";
    private static final String MT_MALL_MSC_ACTIVITY_CLASS = "com.meituan.retail.android.mall.msc.MallMSCActivity";

    @NonNull
    public final PageLifecycleListener stateListener;
    @NonNull
    public final ActivityCallbacks containerListener;

    /**
     * One record per page id; a record started under an id already present replaces the earlier
     * one. Ids come from traceId or buildPageId and must match for a container record to be
     * promoted.
     */
    public final HashMap<String, PageRecord> pages = new HashMap<>();
    /**
     * Page ids owned by each activity, in the order they were added. Weak keys let an activity
     * that is no longer referenced drop out of the map.
     */
    public final WeakHashMap<Activity, List<String>> activityPages = new WeakHashMap<>();
    /**
     * Pending record built from a container's intent, held from creation until destroy; a non-null
     * removal here is what triggers onActivityDetached.
     */
    public final WeakHashMap<Activity, PageRecord> containerRecords = new WeakHashMap<>();

    /**
     * Resolved once by reflection. When the class is absent it stays null and only the other three
     * checks in onActivityCreated apply.
     */
    public Class<?> mscActivityClass;

    public MSCLifecycleMonitor(@NonNull PageLifecycleListener stateListener,
            @NonNull ActivityCallbacks containerListener) {
        this.stateListener = stateListener;
        this.containerListener = containerListener;
        try {
            mscActivityClass = Class.forName("com.meituan.msc.modules.container.MSCActivity");
        } catch (ClassNotFoundException e) {
            // 未找到MSC的类，若使用MSC需要检查版本兼容性
            mscActivityClass = null;
        }
    }

    /**
     * Subscribes to activity callbacks, MSC page callbacks and render events; events before this
     * call are not seen.
     */
    public void register() {
        PageTraceHelper.getInstance().registerActivityLifecycleCallbacks(this);
        MSCLifecycleDispatcher.addListener(this);
        RenderEventDispatcher.getInstance().addListener(this);
    }

    /**
     * Handles only "msc" events that have a live activity and a non-empty traceId, which is used
     * directly as the page id. A record in CONTAINER_ENTER under that id is upgraded in place. Any
     * other record under that id is exited and replaced by a fresh ENTER record. For example,
     * container "a1/pages/home" and event traceId "a1/pages/home" gives an upgrade; a second start
     * with the same id gives a replacement.
     */
    @Override
    public void onPageStart(@NonNull FFPStartEvent event) {
        if (!"msc".equals(event.techStack)) {
            // 非MSC页面跳过
            return;
        }

        Activity activity = event.activity;
        if (activity == null || activity.isDestroyed()) {
            Logger.log(TAG, "MSCLifecycleMonitor onFFPStart without activity");
            return;
        }

        String pageId = event.traceId;
        if (TextUtils.isEmpty(pageId)) {
            Logger.logValues(TAG, "MSCLifecycleMonitor onFFPStart with illegal pageId=", pageId);
            return;
        }

        Logger.logValues(TAG, "MSCLifecycleMonitor onFFPStart, startEvent=", event);

        String renderTypeStr = event.renderType;
        View rootView = event.rootView;

        PageRecord record = pages.get(pageId);
        // When the record is not a pending container record, or its transition to ENTER is
        // refused, the old record is removed first so that its EXIT is dispatched before the new
        // ENTER.
        if (record != null) {
            if (record.getLifecycleState() == LifecycleState.CONTAINER_ENTER
                    && record.advanceState(LifecycleState.ENTER)) {
                // 从本容器打开的情况
                Logger.logValues(TAG, "MSCLifecycleMonitor onMSCFFPStart enter with container entered, pageId=", pageId);

                int renderType = MSCPage.RenderType.NATIVE;
                if ("web".equals(renderTypeStr)) {
                    renderType = MSCPage.RenderType.WEB;
                }
                // MSCPage fields are final, so a new page object carries the root view and render
                // type, while keeping the container's page id.
                record.pageInfo = new MSCPage(activity, record.pageInfo.getPageId(), rootView, renderType);
                dispatchState(record);
                return;
            }
            // 先移除已有的同名页面记录
            removePageRecord(pageId);
            Logger.logValues(TAG, "MSCLifecycleMonitor onMSCFFPStart exit relaunched page first, pageId=", pageId);
        }

        int renderType = MSCPage.RenderType.NATIVE;
        if ("web".equals(renderTypeStr)) {
            renderType = MSCPage.RenderType.WEB;
        }
        // fromContainer=false makes the record start in ENTER, and addPageRecord dispatches that
        // state immediately.
        record = new PageRecord(activity, pageId, false, rootView, renderType);
        addPageRecord(activity, record);
    }

    /**
     * Marks an existing record RE_ENTER; the appId and page URL are reduced to a page id by
     * buildPageId.
     */
    @Override
    public void onPageVisible(@Nullable String platformId, @Nullable String pageUrl, IBinder token) {
        if (TextUtils.isEmpty(platformId) || TextUtils.isEmpty(pageUrl)) {
            Logger.logFormat(TAG, "MSCLifecycleMonitor onMSCPageResumed with illegal appId or page, appId=%s, page=%s", platformId, pageUrl);
            return;
        }
        Logger.logFormat(TAG, "MSCLifecycleMonitor onMSCPageResumed set re-enter state, appId=%s, page=%s", platformId, pageUrl);
        setPageLifecycleState(platformId, pageUrl, LifecycleState.RE_ENTER);
    }

    /**
     * Moves the matching record to EXIT through the same path as onPageVisible.
     */
    @Override
    public void onPageFirstFrame(@Nullable String platformId, @Nullable String pageUrl) {
        if (TextUtils.isEmpty(platformId) || TextUtils.isEmpty(pageUrl)) {
            Logger.logFormat(TAG, "MSCLifecycleMonitor onMSCPagePaused with illegal appId or page, appId=%s, page=%s", platformId, pageUrl);
            return;
        }
        Logger.logFormat(TAG, "MSCLifecycleMonitor onMSCPagePaused set exit state, appId=%s, page=%s", platformId, pageUrl);
        setPageLifecycleState(platformId, pageUrl, LifecycleState.EXIT);
    }

    /**
     * Applies a state only to records already published past CONTAINER_ENTER. Unknown and
     * still-pending pages are dropped, with a warning for every state except RE_ENTER.
     */
    public void setPageLifecycleState(@NonNull String appId, @NonNull String page, @NonNull LifecycleState lifecycleState) {
        String pageId = buildPageId(appId, page);
        PageRecord record = pages.get(pageId);
        if (record == null || record.getLifecycleState() == LifecycleState.CONTAINER_ENTER) {
            if (LifecycleState.RE_ENTER != lifecycleState) {
                Logger.warnFormat(TAG, "MSCLifecycleMonitor setPageLifecycleState ignore without pageInfo, appId=%s, page=%s", appId, page);
            }
            return;
        }

        // Dispatches only when the holder accepts the transition; refused transitions are just
        // logged.
        if (record.advanceState(lifecycleState)) {
            dispatchState(record);
        } else {
            Logger.logFormat(TAG, "MSCLifecycleMonitor setPageLifecycleState ignore state=%s, record=%s", lifecycleState, record);
        }
    }

    public void dispatchState(@NonNull PageRecord record) {
        if (stateListener != null) {
            stateListener.handlePageLifecycleEvent(record.getLifecycleState(), record.pageInfo);
        }
    }

    /**
     * Any one of four class checks marks a container. Its intent data must be a hierarchical URI
     * carrying both appId and targetPath, or the activity is ignored.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // 判断是否为MSCActivity的子类
        boolean isMSCActivity = (com.sankuai.meituan.feedbackblock.pagemonitor.PageUtils.getActivityPageType(activity) == 2)
                || (mscActivityClass != null && mscActivityClass.isAssignableFrom(activity.getClass()))
                || activity.getClass().getName().startsWith(MSC_CONTAINER_ACTIVITY_PREFIX)
                || MT_MALL_MSC_ACTIVITY_CLASS.equals(activity.getClass().getName());
        if (!isMSCActivity) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null || intent.getData() == null) {
            Logger.logValues(TAG, "MSCLifecycleMonitor checkMSCActivity no intent data, activity=", activity);
            return;
        }

        PageRecord record;
        Uri uri = intent.getData();
        // Uri.getQueryParameter throws on opaque URIs, so they are rejected before reading
        // parameters.
        if (uri.isOpaque()) {
            Logger.logValues(TAG, "MSCLifecycleMonitor checkMSCActivity uri is opaque, activity=", activity);
            return;
        }

        String appId = uri.getQueryParameter("appId");
        String targetPath = uri.getQueryParameter("targetPath");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(targetPath)) {
            Logger.logFormat(TAG, "MSCLifecycleMonitor checkMSCActivity illegal param, activity=%s, uri=%s",
                    activity, uri);
            return;
        }

        // The container flag starts the record in CONTAINER_ENTER with no root view. NATIVE holds
        // until onPageStart supplies the real render type.
        record = new PageRecord(activity, buildPageId(appId, targetPath), true, null, MSCPage.RenderType.NATIVE);
        containerRecords.put(activity, record);
        // The attach callback fires only after a record is stored, so it pairs with the detach in
        // onActivityDestroyed.
        containerListener.onActivityAttached(activity);
        Logger.logFormat(TAG, "MSCLifecycleMonitor checkMSCActivity true, activity=%s, record=%s", activity, record);
    }

    /**
     * Publishes the container record only while the activity has no page list at all. Once any
     * page is added, later resumes never add it again.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        PageRecord record = containerRecords.get(activity); // 获取容器打开的页面
        if (record != null && activityPages.get(activity) == null) {
            Logger.logValues(TAG, "MSCLifecycleMonitor onActivityResumed add first page record, record=", record);
            addPageRecord(activity, record);
        }
    }

    /**
     * Stores the record and dispatches its current state before indexing the id under the
     * activity.
     */
    public void addPageRecord(@NonNull Activity activity,
            @NonNull PageRecord record) {
        pages.put(record.pageId, record);
        dispatchState(record);
        List<String> currentPages = activityPages.get(activity);
        if (currentPages == null) {
            currentPages = new ArrayList<>();
            activityPages.put(activity, currentPages);
        }
        currentPages.add(record.pageId);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.logValues(TAG, "MSCLifecycleMonitor onActivityDestroyed remove page record, activity=", activity);
        // The list is removed from the map before iterating. For records belonging to this
        // activity, removePageRecord then finds no list to modify, so the loop is not disturbed.
        List<String> pageIds = activityPages.remove(activity);
        if (pageIds != null) {
            for (String pageId : pageIds) {
                removePageRecord(pageId);
            }
        }
        if (containerRecords.remove(activity) != null) {
            containerListener.onActivityDetached(activity);
        }
    }

    /**
     * Unindexes the id from the activity the record's page refers to. If that activity has been
     * collected the id cannot be found, and only a warning is logged. EXIT is dispatched only if
     * the holder accepts it.
     */
    public void removePageRecord(@NonNull String pageId) {
        PageRecord record = pages.remove(pageId);
        if (record != null) {
            Activity activity = record.pageInfo.getActivity();
            if (activity != null) {
                List<String> currentPages = activityPages.get(activity);
                if (currentPages != null) {
                    currentPages.remove(pageId);
                }
            } else {
                Logger.warnValues(TAG, "MSCLifecycleMonitor removePageRecord activity is released, page=", record);
            }

            if (record.advanceState(LifecycleState.EXIT)) {
                Logger.logValues(TAG, "MSCLifecycleMonitor removePageRecord dispatch exit state, page=", record);
                dispatchState(record);
            }
        }
    }

    /**
     * Strips any query part from the page. For example, appId "a1" and page "pages/index?x=1" give
     * "a1/pages/index". A '?' at index 0 is not treated as a separator, so that string is kept
     * whole.
     */
    @NonNull
    public static String buildPageId(@NonNull String appId, @NonNull String page) {
        // targetPath可能携带参数，这里需要去掉
        int separatorIndex = page.indexOf('?');
        String targetPath;
        if (separatorIndex > 0) {
            targetPath = page.substring(0, separatorIndex);
        } else {
            targetPath = page;
        }
        return appId + "/" + targetPath;
    }

    /**
     * These interface callbacks are not used by this monitor.
     */
    @Override
    public void onTimeout(long hasDataCost) {
    }

    @Override
    public void onFeedback(@NonNull FFPEventListener.FFPEventInfo eventInfo) {
    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageDestroyed() {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Pairs a page id with its lifecycle holder and page info. pageInfo is mutable only so that
     * onPageStart can swap in the real root view.
     */
    public static final class PageRecord {
        @NonNull
        public final LifecycleHolder lifecycleHolder;
        @NonNull
        public MSCPage pageInfo;
        @NonNull
        public final String pageId;

        /**
         * The initial transition chooses the starting state: CONTAINER_ENTER for records parsed
         * from an intent, ENTER for FFP starts.
         */
        public PageRecord(@NonNull Activity activity, @NonNull String pageId, boolean fromContainer,
                @Nullable View rootView, int renderType) {
            this.pageId = pageId;
            this.lifecycleHolder = new LifecycleHolder();
            if (fromContainer) {
                this.lifecycleHolder.tryTransition(LifecycleState.CONTAINER_ENTER);
            } else {
                this.lifecycleHolder.tryTransition(LifecycleState.ENTER);
            }
            this.pageInfo = new MSCPage(activity, pageId, rootView, renderType);
        }

        @NonNull
        public LifecycleState getLifecycleState() {
            return lifecycleHolder.getState();
        }

        /**
         * Returns whether the holder accepted the new state; callers dispatch only on true.
         */
        public boolean advanceState(LifecycleState newLifecycleState) {
            return lifecycleHolder.tryTransition(newLifecycleState);
        }

        @NonNull
        @Override
        public String toString() {
            return "PageRecord{"
                    + "pageInfo=" + pageInfo
                    + ", activity=" + pageInfo.getActivity()
                    + ", lifecycleHolder=" + lifecycleHolder
                    + '}';
        }
    }
}
