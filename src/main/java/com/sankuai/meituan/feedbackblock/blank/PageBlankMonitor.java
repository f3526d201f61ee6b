/*
 * Detects blank pages by measuring how much of a page has rendered, once 5 s after first entry and
 * once when the page leaves, and reports both results when the page exits. initialize registers
 * the config callback and, only if the first config is enabled, subscribes to page events. After
 * that, config gates sampling and snapshots. First entry of a sampled page adds a PageRecord to
 * pageRecords and posts a RenderRateCheckTask on the main handler. Pre-exit, onActivityLeave and
 * exit each try to fill the leave result, which is recorded at most once. Native pages are
 * measured through the Weaver FFP monitor and web pages through webRenderChecker; blank results
 * can trigger a snapshot.
 */
package com.sankuai.meituan.feedbackblock.blank;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cashier.fragment.BlankFeedbackCallback;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackBlockCallback;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.sankuai.meituan.feedbackblock.FeedbackReporter;
import com.sankuai.meituan.feedbackblock.SampleDecider;
import com.sankuai.meituan.feedbackblock.WebFSPStatusParams;
import com.sankuai.meituan.feedbackblock.WhiteScreenSnapshotter;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageListener2;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageMonitorMarker;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.MSCPage;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.ObjectPage;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageExitInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PlainPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// 白屏监控
public final class PageBlankMonitor implements PageListener2 {
    /**
     * Passed as the TTL argument of the fb.white.screen report sent from onPageExit.
     */
    public static final Long RECORD_TTL = 100L;

    public final PageMonitorMarker pageService;
    public final FeedbackReporter reporter;
    public final WhiteScreenSnapshotter snapshotter;
    public final FeedbackBlockCallback switchControl;
    /**
     * Holds one record for each sampled, first-entered page still being tracked. Records are
     * matched with Page.isSamePage and removed on exit, or when a page turns web and misses web
     * sampling.
     */
    public final ArrayList<PageRecord> pageRecords = new ArrayList<>();
    /**
     * The delayed 5 s checks and the web status updates both run on the main looper through this
     * handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers, reads and unregisters web page render status, and receives the FSP updates posted
     * through RenderStatusTask.
     */
    public final PageBlankMonitor2 webRenderChecker = new PageBlankMonitor2();
    /**
     * Built with this monitor and handed to the web checker when the 5 s task registers a web
     * page.
     */
    public final BlankFeedbackCallback fragmentCallback;
    /**
     * Null until initialize sees an enabled config. It is volatile because ConfigUpdateListener
     * can replace it from a worker thread. Readers copy it to a local once, so a single call works
     * with one consistent config.
     */
    public volatile BlankRemoteConfig config = null;

    public PageBlankMonitor(@NonNull PageMonitorMarker pageService,
                            @NonNull FeedbackReporter reporter,
                            @NonNull WhiteScreenSnapshotter snapshotter,
                            @NonNull FeedbackBlockCallback switchControl) {
        fragmentCallback = new BlankFeedbackCallback(this);

        this.pageService = pageService;
        this.reporter = reporter;
        this.snapshotter = snapshotter;
        this.switchControl = switchControl;
    }

    /**
     * Stores a web page's 5 s render result on the record. If the leave result is already set, the
     * value is dropped instead, because the leave measurement has replaced it.
     */
    public static void onWebRenderInfoOn5sUpdated(PageBlankMonitor monitor, PageRecord pageRecord,
                                                  PageRecord.RenderInfo renderInfo) {
        if (pageRecord.getRenderInfoOnLeave() != null) {
            // 页面已离开，注销Web渲染检测
            Logger2.logDebugFormat("PageBlankMonitor", "onWebRenderInfoOn5sUpdated unregister page left, pageRecord=", pageRecord);
            final Activity activity = pageRecord.getPage().getActivity();
            if (activity != null) {
                monitor.unregisterWebRender(activity, pageRecord);
            }
        } else {
            pageRecord.setRenderInfoOn5s(renderInfo);
        }
    }

    /**
     * A snapshot is wanted only for a blank result that has no snapshot yet. Error code 3 (no
     * attached view, from getRenderInfo) and error code 2 (activity released) are excluded because
     * there is no view left to capture.
     */
    public static boolean isSnapshotNeeded(@NonNull PageRecord.RenderInfo renderInfo) {
        return renderInfo.isBlank()
            && renderInfo.snapshotId == null
            && renderInfo.errorCode != 3
            && renderInfo.errorCode != 2;
    }

    @Override
    public final void onPageEnterUpdated(@NonNull PageEnterInfo newEnterInfo) {
        // Only first-entry updates matter, matching onPageEnter, which creates records only on
        // first entry.
        if (!newEnterInfo.isFirstEnter()) {
            return;
        }

        Logger2.logDebugFormat("PageBlankMonitor", "onPageEnterUpdated entered page updated, newEnterInfo=", newEnterInfo);
        final Page newPage = newEnterInfo.getPage();
        for (PageRecord pageRecord : pageRecords) {
            if (!newPage.isSamePage(pageRecord.getPage())) {
                continue;
            }

            // 更新记录的页面信息
            Logger2.logDebugFormatted("PageBlankMonitor", "updatePageRecord update page from=%s, to=%s", pageRecord.getPage(), newPage);
            // Read before updateEnterInfo so the page's previous type is still known for the two
            // checks below.
            final boolean wasWebPage = pageRecord.getPage().isWebPage();
            pageRecord.updateEnterInfo(newEnterInfo);

            // Web业务可以从非Web信息变成Web页面信息
            if (!newPage.isWebPage() && wasWebPage) {
                // Changing from web to non-web stops the web check that the 5 s task may have
                // registered.
                final Activity activity = pageRecord.getPage().getActivity();
                if (activity != null) {
                    unregisterWebRender(activity, pageRecord);
                }
            }
            // A page that becomes web is sampled again with the web decider (isHitSample). On a
            // miss, its record and its pending 5 s check are dropped, so a web page stays tracked
            // only when that decider agrees.
            if (newPage.isWebPage() && !wasWebPage && !isHitSample()) {
                Logger2.logDebugFormat("PageBlankMonitor", "updatePageRecord remove web page for not hit sample, page=", newPage);
                pageRecords.remove(pageRecord);
                cancelRenderCheck(pageRecord);
            }
            // Breaking right after remove keeps the for-each iterator from advancing over a
            // changed list, which would throw ConcurrentModificationException.
            break;
        }
    }

    @Override
    public final void onPagePreExit(@NonNull Page page) {
        // 查找对应的监控记录
        PageRecord record = null;
        for (PageRecord pageRecord : pageRecords) {
            if (page.isSamePage(pageRecord.getPage())) {
                record = pageRecord;
                break;
            }
        }
        if (record == null) {
            return;
        }

        // 离开页面时设置渲染率，此时必现界面还没有释放
        Logger2.logDebugFormatted("PageBlankMonitor", "onPagePreExit page=%s, record=%s", page, record);
        // onPageExit's later call then returns early, because the leave result is already set. The
        // true flag reaches the snapshotter only for PlainPage pages.
        setRenderRateOnLeave(record, true);
    }

    @Override
    public final void onPageEnter(@NonNull PageEnterInfo enterInfo) {
        if (!enterInfo.isFirstEnter()) {
            return;
        }

        // 页面第一次进入时生成监控记录
        boolean isHitSample;
        // Web pages use the switch-control decider; other pages use the config's per-page rate, so
        // a missing or disabled config samples nothing.
        if (enterInfo.getPage().isWebPage()) {
            isHitSample = isHitSample();
        } else {
            BlankRemoteConfig config = this.config;
            isHitSample = config != null && config.shouldSamplePage(enterInfo.getPage().getPageId());
        }

        Logger2.logDebugFormatted("PageBlankMonitor", "onPageEnter page enter, enterInfo=%s, isHitSample=%b", enterInfo, isHitSample);
        if (isHitSample) {
            Logger2.logDebugFormat("PageBlankMonitor", "addEnterPage, enterInfo=", enterInfo);
            final PageRecord record = new PageRecord(enterInfo);
            pageRecords.add(record);

            // 5秒后检测页面渲染率
            if (record.getRenderInfoOn5s() == null
                && record.getCheckRenderRateTask() == null) {
                Logger2.logDebugFormat("PageBlankMonitor", "scheduleCheckRenderRateOn5s page=", record.getPage());
                final RenderRateCheckTask task = new RenderRateCheckTask(record);
                // The task is stored on the record before it is posted. RenderRateCheckTask.run
                // compares itself with this stored task, so clearing the field cancels a pending
                // run.
                record.setCheckRenderRateTask(task);
                // 5000 ms delay; the check runs on the main thread.
                mainHandler.postDelayed(task, 5000L);
            }
        }
    }

    @Override
    public final void onPageExit(@NonNull PageExitInfo exitInfo) {
        // 移除并上报已退出页面
        PageRecord pageRecord = null;
        final Page exitPage = exitInfo.getPage();
        // An explicit iterator lets the matched record be removed inside the loop without
        // ConcurrentModificationException.
        for (final Iterator<PageRecord> iterator = pageRecords.iterator(); iterator.hasNext(); ) {
            final PageRecord pageRecordTmp = iterator.next();
            if (exitPage.isSamePage(pageRecordTmp.getPage())) {
                pageRecord = pageRecordTmp;
                iterator.remove();
                break;
            }
        }
        if (pageRecord == null) {
            return;
        }

        // 记录渲染率状态并上报信息
        Logger2.logDebugFormatted("PageBlankMonitor", "onPageExit exitInfo=%s, record=%s", exitInfo, pageRecord);
        // Does nothing if pre-exit or onActivityLeave already recorded the leave result; otherwise
        // the page is measured now, as it exits.
        setRenderRateOnLeave(pageRecord, false);
        pageRecord.setExitInfo(exitInfo);
        final HashMap<String, Object> recordInfo = new HashMap<>();
        // fillInfo runs after setRenderRateOnLeave and setExitInfo, so the record is complete when
        // it is copied into the report map.
        pageRecord.fillInfo(recordInfo);
        reporter.sendReport(recordInfo, null, RECORD_TTL, "fb.white.screen");
    }

    /**
     * The record's task field is cleared as well as removed from the handler. A run that has
     * already started then fails its identity check and returns.
     */
    public final void cancelRenderCheck(@NonNull PageRecord pageRecord) {
        Runnable task = pageRecord.getCheckRenderRateTask();
        if (task != null) {
            Logger2.logDebugFormat("PageBlankMonitor", "cancelCheckRenderRateTask page=", pageRecord.getPage());
            pageRecord.setCheckRenderRateTask(null);
            mainHandler.removeCallbacks(task);
        }
    }

    @NonNull
    public final PageRecord.RenderInfo getRenderInfo(@NonNull Activity activity, @NonNull PageRecord pageRecord) {
        final Page page = pageRecord.getPage();
        final View pageView = findPageView(activity, page);
        if (pageView == null || !pageView.isAttachedToWindow()) {
            // 页面内容View为空或者已经detached
            return pageRecord.createErrorRenderInfo(3);
        }

        String techStackName;
        switch (page.getTechStack()) {
            case 4:
                techStackName = "knb";
                break;
            case 3:
                techStackName = "mrn";
                break;
            case 2:
                techStackName = "msc";
                break;
            default:
                techStackName = "native";
        }
        // elapsedRealtime brackets only the computeBlockRatio call, so cost is that call's
        // duration in milliseconds.
        long start = android.os.SystemClock.elapsedRealtime();
        final Pair<Float, int[]> pair = Weaver.getFfpMonitor().computeBlockRatio(new FFPStartEvent(
            activity,
            techStackName,
            page.getPageId(),
            pageRecord.getEnterTime(),
            pageView,
            "native")
        );
        if (pair == null) {
            // 渲染率采样结果为空
            return pageRecord.createErrorRenderInfo(4);
        }

        // 生成渲染率统计信息及是否白屏
        long cost = android.os.SystemClock.elapsedRealtime() - start;
        return pageRecord.createRenderInfo(pair.first, pair.second, cost);
    }

    @Nullable
    public final View findPageView(@NonNull Activity activity, @NonNull Page page) {
        View pageView;
        if (page instanceof ObjectPage) {
            final Object target = ((ObjectPage) page).getTarget();
            if (target instanceof android.app.Fragment) {
                pageView = ((android.app.Fragment) target).getView();
            } else if (target instanceof androidx.fragment.app.Fragment) {
                pageView = ((androidx.fragment.app.Fragment) target).getView();
            } else {
                pageView = null;
            }
        } else if (page instanceof MSCPage && ((MSCPage) page).hasRootView()) {
            pageView = ((MSCPage) page).getRootView();
        } else {
            // 普通页面和MSC页面当查找不到内容View时使用android内容根View
            pageView = activity.findViewById(android.R.id.content);
        }
        return pageView;
    }

    /**
     * Must run before page events are expected. It registers the config callback (only the first
     * call succeeds) and adds this listener only when the first config is enabled. A disabled
     * start leaves config null, so ConfigUpdateListener ignores later updates.
     */
    public final void initialize() {
        final BlankRemoteConfig config = BlankRemoteConfig.register(new ConfigUpdateListener(this));
        Logger2.logDebugFormat("PageBlankMonitor", "initialize enable=", config.enabled);
        if (config.enabled) {
            this.config = config;
            ((PageMonitor) pageService).addListener(this);
        }
    }

    public final boolean isHitSample() {
        final BlankRemoteConfig config = this.config;
        // Web sampling needs an enabled config plus the switch control's own decision, which is
        // asked again on every call.
        return config != null && config.enabled && ((SampleDecider) switchControl).isSampled();
    }

    // 手动通知Activity退出时，为该Activity中的非Web页面设置离开时的渲染率
    public final void onActivityLeave(@NonNull Activity activity) {
        // Only non-web records whose page belongs to this exact activity instance are marked and
        // measured. Each is measured once, because setRenderRateOnLeave returns early once a leave
        // result exists.
        for (final PageRecord record : pageRecords) {
            if (activity != record.getPage().getActivity() || record.getPage().isWebPage()) {
                continue;
            }

            Logger2.logDebugFormat("PageBlankMonitor", "onNotifiedActivityExit set render rate on leave, pageRecord=", record);
            record.markNotifyExit();
            setRenderRateOnLeave(record, true);
        }
    }

    // 在主线程更新Web页面的渲染状态
    public final void postWebStatus(@Nullable Activity activity, @NonNull WebFSPStatusParams status) {
        // The sampling check runs on the caller's thread before posting, reading the volatile
        // config.
        if (!isHitSample()) {
            // 当前没有命中采样，不处理
            return;
        }
        mainHandler.post(new RenderStatusTask(this, activity, status));
    }

    public final void setRenderRateOnLeave(@NonNull PageRecord pageRecord, boolean isContentView) {
        // The leave result is recorded at most once; later calls from pre-exit, activity leave or
        // exit stop here.
        if (pageRecord.getRenderInfoOnLeave() != null) {
            // 已经纪录过页面退出时渲染状态
            return;
        }

        // 清除渲染率检测任务
        cancelRenderCheck(pageRecord);

        // 获取页面渲染率
        final Page page = pageRecord.getPage();
        final Activity activity = page.getActivity();
        // A released activity records error code 2 and skips both measuring and snapshots.
        if (activity == null) {
            Logger2.logInfoFormat("PageBlankMonitor", "setPageRenderRateOnLeave activity is released, pageInfo=", page);
            pageRecord.setRenderInfoOnLeaveOnce(pageRecord.createErrorRenderInfo(2));
            return;
        }

        final PageRecord.RenderInfo renderInfo;
        if (pageRecord.getPage().isWebPage()) {
            // Unregistering first ends the web check started by the 5 s task; the latest web
            // render result is read afterwards.
            unregisterWebRender(activity, pageRecord);
            renderInfo = webRenderChecker.getWebRenderInfo(activity, pageRecord);
        } else {
            renderInfo = getRenderInfo(activity, pageRecord);
        }

        final BlankRemoteConfig config = this.config;
        if (isSnapshotNeeded(renderInfo) && config != null && config.shouldSnapshotOnLeave(page.getPageId())) {
            // 获取页面内容View
            final View pageView = findPageView(activity, page);
            if (pageView == null) {
                Logger2.logInfoFormat("PageBlankMonitor", "setPageRenderRateOnLeave ignore snapshot for no blankView, pageInfo=", page);
            } else {
                // 快照截图，记录截图ID
                if (!(page instanceof PlainPage)) {
                    // For pages other than PlainPage, the caller's flag is replaced by whether the
                    // found view is the activity's content root. A PlainPage keeps the caller's
                    // flag: true from pre-exit and activity leave, false from exit.
                    isContentView = pageView.getId() == android.R.id.content;
                }
                // Setting snapshotId makes isSnapshotNeeded false for this render result.
                renderInfo.snapshotId = snapshotter.captureOnLeaveV2(page.getPageId(), activity, pageView, isContentView);
            }
        }

        // 打印并保存渲染信息
        Logger2.logDebugFormatted("PageBlankMonitor", "setPageRenderRateOnLeave pageInfo=%s, renderInfo=%s", page, renderInfo);
        pageRecord.setRenderInfoOnLeaveOnce(renderInfo);
    }

    public final void unregisterWebRender(@NonNull Activity activity, @NonNull PageRecord pageRecord) {
        // Runs only when setChecking(false) returns true. The 5 s task sets the flag when it
        // registers the web check, and this call clears it before unregistering.
        if (!pageRecord.setChecking(false)) {
            return;
        }

        Logger2.logDebugFormatted("PageBlankMonitor", "unregisterWebRenderInfoOn5s activity=%s, page=%s", activity, pageRecord);
        webRenderChecker.unregisterWebRenderInfo(activity, pageRecord);
    }

    /**
     * An inner class, so it reads the monitor's current config and helpers; the main handler runs
     * it 5 s after first entry.
     */
    public final class RenderRateCheckTask implements Runnable {
        public final PageRecord record;

        public RenderRateCheckTask(PageRecord record) {
            this.record = record;
        }

        @Override
        public final void run() {
            // A task that is no longer the record's current one, because it was cancelled or
            // replaced, does nothing and does not clear the field.
            if (this != record.getCheckRenderRateTask()) {
                return;
            }

            // 尚未记录渲染率时检测页面渲染率
            if (record.getRenderInfoOn5s() == null && record.getRenderInfoOnLeave() == null) {
                final Page page = record.getPage();
                final Activity activity = page.getActivity();
                if (activity == null) {
                    Logger2.logInfoFormat("PageBlankMonitor", "setPageRenderRateOn5s activity is released, pageInfo=", page);
                    record.setRenderInfoOn5s(record.createErrorRenderInfo(2));
                } else {
                    final PageRecord.RenderInfo renderInfo;
                    if (record.getPage().isWebPage()) {
                        // Already registered: read the current web result instead of registering a
                        // second time.
                        if (record.isChecking()) {
                            Logger2.logDebugFormat("PageBlankMonitor", "registerWebRenderInfoOn5s ignore registered web page=", record);
                            renderInfo = webRenderChecker.getWebRenderInfo(activity, record);
                        } else {
                            // 注册Web页面渲染状态检测
                            Logger2.logDebugFormat("PageBlankMonitor", "registerWebRenderInfoOn5s register web page, page=", record);
                            // The flag is set before registering so unregisterWebRender can undo
                            // the registration later.
                            record.setChecking(true);
                            renderInfo = webRenderChecker.registerWebRenderInfo(activity, record, fragmentCallback);
                        }
                    } else {
                        // 非Web页面直接获取
                        renderInfo = getRenderInfo(activity, record);
                    }

                    final BlankRemoteConfig config = PageBlankMonitor.this.config;
                    // Same snapshot rule as on leave, but with the 5 s page rates; here the
                    // content-view flag always comes from the found view.
                    if (isSnapshotNeeded(renderInfo) && config != null && config.shouldSnapshotOn5s(page.getPageId())) {
                        // 获取页面内容View
                        final View pageView = findPageView(activity, page);
                        if (pageView == null) {
                            Logger2.logInfoFormat("PageBlankMonitor", "setPageRenderRateOn5s ignore snapshot for no blankView, pageInfo=", page);
                        } else {
                            // 快照截图，记录截图ID
                            final boolean isContentView = pageView.getId() == android.R.id.content;
                            renderInfo.snapshotId = snapshotter.captureOn5sV2(page.getPageId(), activity, pageView, isContentView);
                        }
                    }
                    Logger2.logDebugFormatted("PageBlankMonitor", "setPageRenderRateOn5s pageInfo=%s, renderInfo=%s", page, renderInfo);
                    record.setRenderInfoOn5s(renderInfo);
                }
            }

            // 清除渲染率检测任务
            record.setCheckRenderRateTask(null);
        }
    }
}
