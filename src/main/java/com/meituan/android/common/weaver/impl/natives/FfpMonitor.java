/*
 * Measures one page's first-screen render in two phases. registerListeners hooks layout, draw,
 * window and frame callbacks to the page view, and each layout or draw runs a grid inspection
 * until the grid checker interrupts. That sets loadedTime and starts a stability phase that counts
 * layout shifts. The run ends through finishSuccess, finishTimeout or finishInteract, reached from
 * a layout check, the delayMs timeout task or a gesture. release() unhooks everything and sets
 * finished, which the finish methods check first. reportFfp then builds one trace event with grid,
 * timing, stability and view-count data, reports it, and notifies render-end listeners.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Choreographer;
import android.view.View;
import android.view.Window;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.meituan.android.common.weaver.impl.EventFactory;
import com.meituan.android.common.weaver.impl.ExtraDataProvider;
import com.meituan.android.common.weaver.impl.FfpTracker;
import com.meituan.android.common.weaver.impl.WeaverStarter;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.WatermarkMonitor;
import com.meituan.android.common.weaver.impl.listener.FFPNotifier;
import com.meituan.android.common.weaver.impl.listener.FFPRenderEndDispatcher;
import com.meituan.android.common.weaver.impl.listener.RenderEndEvent;
import com.meituan.android.common.weaver.impl.natives.matchers.CoordinateHistory;
import com.meituan.android.common.weaver.impl.natives.matchers.ImageViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.NativeVirtualNodeMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.TextViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.TextVirtualNodeMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.VirtualNodeMatcher;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.diagnose.PageStepLayer;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.shell.msc.MscMatcherFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public final class FfpMonitor implements NativeNode {
    /**
     * Static, so all monitors share it; the timer logs through it, and release() sends caught
     * errors to it.
     */
    public static final FfpTracker LOG = new FfpTracker("NEP", 3);
    @VisibleForTesting
    public ElapsedTimer scheduler = new ElapsedTimer(LOG);
    /**
     * The page's timeout from remote config; registerListeners posts timeoutTask this many
     * milliseconds after the page view is found.
     */
    public final long delayMs;
    @VisibleForTesting
    public View view;
    @VisibleForTesting
    public GridsChecker gridTracker;
    /**
     * Started at loadedTime; it decides whether the page is stable and supplies the shift data for
     * the report.
     */
    public PageStabilityTracker cycleTracker;
    /**
     * Holds the image and text matchers first, then any msc matchers, then the page's extra
     * matchers.
     */
    public final ArrayList<ViewMatcher> matchers;
    /**
     * Filled only in page mode 1, and given to the grid checker for virtual nodes.
     */
    public final ArrayList<VirtualNodeMatcher> extraMatchers = new ArrayList<>();
    public FfpDrawListener drawListener;
    public FfpLayoutListener layoutListener;
    public final Activity activity;
    public final FocusedEditTextWatcher pageListener;
    public final PagePathHelper pathHelper;
    @VisibleForTesting
    public boolean finished;
    /**
     * Set by pause(); it makes the frame callback stop re-posting and record frameTime.
     */
    public boolean paused = false;
    /**
     * Stays -1 until a frame arrives after pause().
     */
    public long frameTime = -1L;
    public long startTime = -1L;
    /**
     * Stays 0 until the grid checker interrupts; a value above 0 selects the stability path in
     * checkFinish, timeoutTask and reportFfp.
     */
    public long loadedTime;
    /**
     * Set only when the page is judged stable; reportFfp reports stability only when it is above
     * 0.
     */
    public long stableTime;

    /**
     * One pair of start and end times per inspect() call; reportFfp drops the late ones and trims
     * the rest.
     */
    public LinkedList<Pair<Long, Long>> inspectTimes = new LinkedList<>();
    /**
     * One pair of grid labels and bottom label per inspection; reportFfp keeps only the last two.
     */
    public LinkedList<Pair<String, Object>> gridSnapshots = new LinkedList<>();
    /**
     * Created on the first scheduled map-loaded call and reused, so that release() and repeated
     * calls can remove the pending copy.
     */
    public PendingReportTask mapLoadedRunnable;
    /**
     * Main-looper handler, created only when the map loads before the page view is known.
     */
    public Handler handler;
    public boolean mapLoaded;
    public long mapLoadedTime;
    /**
     * Stays -1 until setEndPointIndex is called; it is reported as it is.
     */
    public int endPointIndex = -1;
    public FirstFramePrinter messageLogger;
    public FfpFrameCallback frameCallback;
    /**
     * Guards against adding the draw listener twice, once in registerListeners and once in the
     * layout listener.
     */
    public boolean drawListenerAdded = false;
    public boolean attached;
    /**
     * Counts the layout checks made in the stability phase; it is reported as ffp_ls_count.
     */
    public short lsCount;

    /**
     * Bit flags: bit value 4 makes reportFfp attach extras, and bit value 2 can enable
     * interactPending.
     */
    public int hitSamplingType;
    /**
     * Set by the draw listener and cleared by inspect(), so that draws between inspections post
     * only one callback.
     */
    public boolean drawn;
    public boolean interactPending = false;//上报RenderEnd时是否需要等待interact检测的结果
    public boolean interactFinished = false;//interact模块已经完成检测

    /**
     * Reads the timeout and the grid layout for the page from RemoteConfig, then builds the
     * matcher lists the checkers work with.
     */
    public FfpMonitor(@NonNull Activity activity, @NonNull PagePathHelper pathHelper) {
        this.activity = activity;
        this.pathHelper = pathHelper;
        delayMs = RemoteConfig.instance.getTimeout(pathHelper);
        gridTracker = new GridsChecker(RemoteConfig.instance.getGrids(pathHelper));
        cycleTracker = new PageStabilityTracker();
        cycleTracker.setPage(pathHelper);
        gridTracker.setPagePathHelper(pathHelper);
        pageListener = new FocusedEditTextWatcher(this);
        matchers = new ArrayList<>();
        //常见的native图片采集器
        matchers.add(new ImageViewMatcher(activity,gridTracker));
        //native文本采集
        matchers.add(new TextViewMatcher());
        // Virtual-node matchers go to the grid checker only; the stability tracker receives just
        // the main list.
        if(pathHelper.getPageMode() == 1) {
            //虚拟节点对应的采集器
            extraMatchers.add(new NativeVirtualNodeMatcher());
            extraMatchers.add(new TextVirtualNodeMatcher());
            gridTracker.setMatchers(extraMatchers);
        }
        MscMatcherFactory mscFactory = WeaverStarter.mscFactory;
        // The msc matchers are created with this monitor, so they can reach it.
        if (!WeaverStarter.isMscDisabled(mscFactory)) {
            matchers.addAll(mscFactory.createMatchers(this));
        }
        matchers.addAll(pathHelper.getExtraMatchers());
        // Called after all matchers are added, so the stability tracker gets the full list.
        cycleTracker.setMatchers(matchers);
    }

    /**
     * Copies the traverser's counts into the event, each group behind its own remote switch; a
     * null traverser adds nothing.
     */
    public void putViewCounts(NativeTraceEvent event, ViewCounter traverser) {
        if (traverser != null && RemoteConfig.instance.isViewCounterEnabled()) {
            event.put("ffp_info_view_count", traverser.contentCount);
            event.put("ffp_screen_view_count", traverser.visibleCount);
            event.put("ffp_tree_view_count", traverser.totalCount);
        }
        if (traverser != null && RemoteConfig.instance.isViewType()) {
            event.put("ffp_view_type_count", traverser.counts);
        }
    }

    /**
     * Scheduled periodically to inspect view tree.
     */
    @VisibleForTesting
    public void inspect(boolean forceCallback) {
        // Clearing drawn lets the next draw post another inspection through FfpDrawListener.
        drawn = false;
        long start = FFPUtils.now();
        // forceCallback is true when called from the draw callback and false from the layout check
        // task.
        gridTracker.checkGrids(activity, view, matchers, forceCallback);
        pageListener.attachToFocusedEditText(view);
        FFPUtils.describeObject(activity);
        // The snapshot is kept so that reportFfp can report the grid state of the last two
        // inspections.
        gridSnapshots.add(new Pair<>(gridTracker.getGridLabels(), gridTracker.getBottomLabel()));
        Logger.INSTANCE.logAfterOnePiece(gridTracker);
        long end = FFPUtils.now();
        // The start and end times are stored for the inspect timing events, sent from reportFfp.
        inspectTimes.add(new Pair<>(start, end));
        inspectTimes.size();
        // 当主页面范围内的图片被检测到之后，会进入第二阶段检测(页面稳定性检测)
        if (gridTracker.isInterrupted()) {
            loadedTime = FFPUtils.now();
            // 启动cycle检测逻辑
            cycleTracker.setStartPoint(loadedTime);
            cycleTracker.snapshot(view);
        }
    }

    /**
     * Runs on gesture start and end. In the stability phase it ends with success if the page is
     * stable, otherwise as interact at the phase start point. Before loading it ends as interact
     * at the last grid check time, or at now if none was recorded.
     */
    public void checkFinish() {
        if (finished) {
            return;
        }

        if (loadedTime > 0) {
            if (cycleTracker.isPageStable(FFPUtils.now())) {
                stableTime = cycleTracker.getStartPoint();
                finishSuccess(stableTime);
            } else {
                finishInteract(cycleTracker.getStartPoint());
            }
        } else {
            long checkFinishTime = gridTracker.getLastCheckFinishTime();
            if (checkFinishTime <= 0) {
                checkFinishTime = FFPUtils.now();
            }
            finishInteract(checkFinishTime);
        }
    }

    /**
     * 退出检测。
     */
    public void exit() {
        pathHelper.isWindowCallbackEnabled();
        if (finished) {
            return;
        }
        release();
    }

    /**
     * release() runs before reporting, so listeners are removed and finished is set. If an
     * interact result was already reported, only a short completed notice is sent instead of a
     * second full event.
     */
    public void finishSuccess(long finishTime) {
        if (finished) {
            return;
        }

        release();
        if (interactFinished) {
            reportCompleted(finishTime, "success");
        } else {
            reportFfp(finishTime, "success");
        }
    }

    /**
     * Mirrors finishSuccess with the result "timeout": a full event, or only a completed notice
     * after an interact report.
     */
    public void finishTimeout(long finishTime) {
        if (finished) {
            return;
        }

        release();
        if (interactFinished) {
            reportCompleted(finishTime, "timeout");
        } else {
            reportFfp(finishTime, "timeout");
        }
    }

    /**
     * Reports an interact result at most once. When interactPending is set, the monitor stays
     * attached and interactFinished makes a later success or timeout go to reportCompleted.
     * Otherwise it releases and the run ends here.
     */
    public void finishInteract(long finishTime) {
        if (finished || interactFinished) {
            return;
        }
        if (interactPending) {//启用Interact检测，但是还没有结果，标记一下
            interactFinished = true;
        } else {
            release();
        }
        reportFfp(finishTime, "interact");//RenderEnd可能被后续的INTERACT事件触发
    }

    /**
     * Sends only the result, timestamp and page details as a render-end notice, then resets the
     * stability tracker that the interact report left running.
     */
    public void reportCompleted(long finishTime, String result) {
        NativeTraceEvent renderEndEvent = NativeTraceEvent.create(activity);
        renderEndEvent.setFinishResult(result);
        renderEndEvent.setTimestamp(finishTime);
        pathHelper.fillPageDetails(renderEndEvent);
        FFPNotifier.notifyRenderEnd(new RenderEndEvent(activity, renderEndEvent));

        cycleTracker.reset();//重置CycleTracker
    }

    /**
     * Builds and reports the full event for a finish time and status. It also sends separate
     * timing events for the inspections, the loaded time and the stable time.
     */
    public void reportFfp(long finishTime, String status) {
        PageStepLayer layer = PageStepLayer.FFP;
        NativeTraceEvent ffpEvent = NativeTraceEvent.create(activity);
        ffpEvent.setFinishResult(status);
        ffpEvent.setElapsed(scheduler.getElapsed());
        // The elapsed figure is measured up to finishTime, not up to the moment of reporting.
        ffpEvent.setElapsedAt(scheduler.getElapsedAt(finishTime));
        ffpEvent.setMatchRatio(gridTracker.getMatchRatio());
        ffpEvent.setBottomMatched(gridTracker.isBottomMatched());
        // Map fields appear only if onMapLoaded got past its guards.
        if (mapLoaded) {
            ffpEvent.put("ffp_schedule_map_inspect",
                    RemoteConfig.instance.isScheduleLoadedInspect());
            ffpEvent.put("ffp_map_loaded_time", mapLoadedTime);
        }

        pathHelper.fillPageInfo(ffpEvent);
        pathHelper.fillPageDetails(ffpEvent);
        ffpEvent.put("ffp_non_full_end_point_index", endPointIndex);
        ffpEvent.put("ffp_inspect_view_full_page", pathHelper.isFullPage());
        ffpEvent.put("ffp_jit_field_1", pathHelper.isFullPage() ? "ffp_inspect_view_full" : "ffp_inspect_view_non_full");
        // For a page that is not full-screen, reports how much of the visible window frame the
        // view covers; zero sizes are skipped to avoid dividing by zero.
        if (!pathHelper.isFullPage()) {
            if (view != null) {
                int viewWidth = view.getMeasuredWidth(), viewHeight = view.getMeasuredHeight();
                if (viewWidth != 0 && viewHeight != 0) {
                    Rect rect = new Rect();
                    view.getWindowVisibleDisplayFrame(rect);
                    int windowWidth = rect.width(), windowHeight = rect.height();
                    if (windowWidth != 0 && windowHeight != 0) {
                        double widthRatio = 1.0 * viewWidth / windowWidth;
                        ffpEvent.put("ffp_width_ratio", widthRatio);
                        double heightRatio = 1.0 * viewHeight / windowHeight;
                        ffpEvent.put("ffp_height_ratio", heightRatio);
                        // For example, a 1080x1200 view in a 1080x2400 frame gives a width ratio
                        // of 1.0, a height ratio of 0.5 and an area ratio of 0.5.
                        double areaRatio = 1.0 * viewWidth * viewHeight / (windowWidth * windowHeight);
                        ffpEvent.put("ffp_area_ratio", areaRatio);
                    }
                }
            }
        }
        //释放matcher占用资源
        for (ViewMatcher viewMatcher : matchers) {
            viewMatcher.reset();
        }
        ffpEvent.put("hit_sampling_type", hitSamplingType);
        // Extras are attached only when bit value 4 is set in hitSamplingType.
        if (FFPUtils.hasFlags(hitSamplingType, 4)) {
            ExtraDataProvider.getInstance().attachExtras(activity, ffpEvent);
        }
        // The timestamp is set here because the inspection filter below reads it back as the
        // cut-off time.
        ffpEvent.setTimestamp(finishTime);

        //记录当前View小方块网格状态汇总
        ffpEvent.put("grid_coverage", gridTracker.buildGridSummary());
        //记录当前页面全量的view-LS
        if (RemoteConfig.instance.isViewMark()) {
            ffpEvent.put("ffp_fill_view", gridTracker.buildJson());
        }
        //记录倒数两次检测时的网格状态
        if (gridSnapshots != null && !gridSnapshots.isEmpty()) {
            int size = gridSnapshots.size();
            if (size > 2) { //只取倒数2次
                LinkedList<Pair<String, Object>> last = new LinkedList<>();
                last.add(gridSnapshots.get(size - 2));
                last.add(gridSnapshots.get(size - 1));
                gridSnapshots = last;
            }
            // The index counts down: with two snapshots the older one becomes tail_2 and the
            // latest tail_1; with one snapshot there is only tail_1.
            int count = gridSnapshots.size();
            for (int i = 0; i < count; i++) {
                int index = count - i;
                ffpEvent.put("tail_" + index + "_grids", gridSnapshots.get(i).first);
                ffpEvent.put("tail_" + index + "_bottom", gridSnapshots.get(i).second);
            }
        }

        // Keeps a failure in the timing events from stopping the rest of the report.
        try {
            final int inspectTimeCount;
            if (inspectTimes != null && !inspectTimes.isEmpty()) {
                ffpEvent.put("ffp_inspect_count_before_stop:", inspectTimes.size());
                long finishCheckTime = ffpEvent.getTimestamp();
                // 先清理一遍切片，只保留在结束检测之前的切片信息
                for (Iterator<Pair<Long, Long>> it = inspectTimes.iterator(); it.hasNext(); ) {
                    Pair<Long, Long> pair = it.next();
                    // Drops the slices that ended after the finish time.
                    if (pair.second > finishCheckTime) {
                        it.remove();
                    }
                }
                //select first and tail 4
                inspectTimeCount = inspectTimes.size();
                ffpEvent.put("ffp_inspect_count_before_end", inspectTimeCount);
                // Keeps the first slice and the last four; for example, with 8 slices it keeps
                // indexes 0, 4, 5, 6 and 7.
                if (inspectTimeCount > 5) {
                    LinkedList<Pair<Long, Long>> inspectTimes = new LinkedList<>();
                    inspectTimes.add(this.inspectTimes.get(0));
                    int startIndex = inspectTimeCount - 4;
                    for (int i = startIndex; i <= inspectTimeCount - 1; i++) {
                        inspectTimes.add(this.inspectTimes.get(i));
                    }
                    this.inspectTimes = inspectTimes;
                }

                int size = this.inspectTimes.size();
                for (int i = 0; i <= size - 1; i++) {
                    // 上报检测用时
                    long inspectStart = this.inspectTimes.get(i).first;
                    long inspectEnd = this.inspectTimes.get(i).second;
                    String inspectKeyBegin, inspectKeyEnd;
                    // The first slice is head_1, and the others count down; with 5 slices, i from
                    // 1 to 4 gives tail_4 to tail_1, so tail_1 is the latest.
                    if (i == 0) {
                        inspectKeyBegin = "ffp_inspect_time_head_1_b";
                        inspectKeyEnd = "ffp_inspect_time_head_1_e";
                    } else {
                        int idx = size - i;
                        inspectKeyBegin = "ffp_inspect_time_tail_" + idx + "_b";
                        inspectKeyEnd = "ffp_inspect_time_tail_" + idx + "_e";
                    }

                    EventFactory inspectBegin = EventFactory.create(layer, inspectKeyBegin, inspectStart);
                    EventFactory inspectEnd1 = EventFactory.create(layer, inspectKeyEnd, inspectEnd);
                    Weaver.getEventReporter().report(inspectBegin);
                    Weaver.getEventReporter().report(inspectEnd1);
                }
                // 上报结束检测时的时间戳
                EventFactory inspectEndEvent = EventFactory.create(layer, "ffp_end_point_time", finishCheckTime);
                Weaver.getEventReporter().report(inspectEndEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ffpEvent.put("ffp_ls_count", lsCount);

        // This branch is taken only if the grid checker interrupted, so the stability settings and
        // results are reported too.
        if (loadedTime > 0) {
            ffpEvent.put("ffp_page_loaded", Boolean.TRUE);
            ffpEvent.put("ffp_loaded_time", loadedTime);
            EventFactory loadedTimeEvent = EventFactory.create(layer, "ffp_loaded_time", loadedTime);
            Weaver.getEventReporter().report(loadedTimeEvent);

            ffpEvent.put("detect_cls", Boolean.TRUE);
            ffpEvent.put("ffp_cls_cycle_length", cycleTracker.slotDuration);
            ffpEvent.put("ffp_cls_cycle_num", cycleTracker.slotCount);
            ffpEvent.put("ffp_cls_threshold", cycleTracker.threshold);
            cycleTracker.applyTo(ffpEvent);
            // stableTime is set only on the success paths, so a timeout or interact end after
            // loading reports the page as not stable.
            if (stableTime > 0) {
                ffpEvent.put("ffp_page_stable", Boolean.TRUE);
                ffpEvent.put("ffp_stable_time", stableTime);
                ffpEvent.put("ffp_loaded_stable_gap", stableTime - loadedTime);
                EventFactory stableTimeEvent = EventFactory.create(layer, "ffp_stable_time", stableTime);
                Weaver.getEventReporter().report(stableTimeEvent);
            } else {
                ffpEvent.put("ffp_page_stable", Boolean.FALSE);
            }
            // In the stability phase the view counts come from the stability tracker's scanner;
            // before loading they come from the grid checker's traverser.
            ViewCounter scanner = cycleTracker.getScanner();
            putViewCounts(ffpEvent, scanner);
            Map<View, CoordinateHistory> coordinateMap = cycleTracker.getCoordinateMap();
            // Reports up to five views in comparator order, as ffp_ls_view_top_1 to
            // ffp_ls_view_top_5.
            if (RemoteConfig.instance.isViewMark()
                    && coordinateMap != null && !coordinateMap.isEmpty()) {
                ArrayList<Map.Entry<View, CoordinateHistory>> entryList = new ArrayList<>(coordinateMap.entrySet());
                Collections.sort(entryList, new FfpLsComparator());
                int count = 0;
                for (int i = 0; i < entryList.size(); i++) {
                    // Only views with a mark or class name count toward the five, so unnamed views
                    // are skipped without taking a slot.
                    if (count < 5) {
                        Map.Entry<View, CoordinateHistory> entry = entryList.get(i);
                        View view = entry.getKey();
                        Pair<String, Boolean> marked = FFPUtils.getMarkOrClassName(view);
                        if (marked != null) {
                            ++count;
                            String keyPrefix = "ffp_ls_view_top_" + count;
                            JSONObject jsonObject = new JSONObject();
                            FFPUtils.putSafely(jsonObject, "ls_count", entry.getValue().getCount());
                            FFPUtils.putSafely(jsonObject, "ls_coordinate", entry.getValue().getCoordinates());
                            FFPUtils.putSafely(jsonObject, "ls_view", marked.first);
                            //if marked view, then find parent marked node
                            if (marked.second) {
                                Pair<String, Integer> pair = FFPUtils.findMarkedAncestor(view);
                                if (pair != null) {
                                    FFPUtils.putSafely(jsonObject, "parent_tag", pair.first);
                                    FFPUtils.putSafely(jsonObject, "parent_layer", pair.second);
                                }
                            }
                            ffpEvent.put(keyPrefix, jsonObject);
                        }

                    } else break;
                }
            }
        } else {
            ffpEvent.put("ffp_page_loaded", Boolean.FALSE);
            putViewCounts(ffpEvent, gridTracker.getTraverser());
        }

        if (RemoteConfig.instance.isViewType()) {
            SystemClock.uptimeMillis();
            ffpEvent.put("ffp_view_depth", FFPUtils.getViewTreeDepth(view));
            SystemClock.uptimeMillis();
        }
        gridTracker.handleViewChange(ffpEvent);
        HashMap<String, Object> watermarkData = new HashMap<>();
        // Activity pages report the trace event itself; other pages convert it to a container
        // event, which also carries the ignore-native flag.
        if (pathHelper instanceof ActivityPagePathHelper) {
            watermarkData.putAll(ffpEvent.getAttributes());
            watermarkData.put("ffpEndTS", ffpEvent.getTimestamp());
            Weaver.getEventReporter().report(ffpEvent);
            WatermarkMonitor.getInstance().fillWatermark(ffpEvent);
        } else {
            ContainerEvent containerEvent = ffpEvent.toContainerEvent();
            containerEvent.put("ffp_ignore_native_event", pathHelper.isIgnoreNativeEvent());
            watermarkData.putAll(containerEvent.getFields());
            watermarkData.put("ffpEndTS", containerEvent.getTime());
            Weaver.getEventReporter().report(containerEvent);
            WatermarkMonitor.getInstance().fillWatermark(containerEvent);
        }

        RenderEndEvent renderEndEvent = null;

        // One render-end event is created at most and shared by the activity listener and the
        // dispatcher.
        if (activity instanceof FFPRenderEndListener) {
            renderEndEvent = new RenderEndEvent(activity, ffpEvent);
            ((FFPRenderEndListener) activity).onRenderEnd(renderEndEvent);
        }

        if (FFPRenderEndDispatcher.INSTANCE.hasListeners()) {
            if (renderEndEvent == null) {
                renderEndEvent = new RenderEndEvent(activity, ffpEvent);
            }
            FFPRenderEndDispatcher.INSTANCE.dispatch(renderEndEvent);
        }

        // A start and stop pair is fired to trigger the tracking listener once; any error it
        // throws is ignored.
        TrackingListener tracker = EventDispatcher.getInstance().getTrackingListener(activity);
        if (tracker != null) {
            // 触发一次callback
            try {
                tracker.onStart();
                tracker.onStop();
            } catch (Throwable ignored) {}
        }

        //重置CycleTracker
        if (!interactFinished) {
            // It is skipped after an interact result, so the stability phase keeps its state;
            // reportCompleted resets it later.
            cycleTracker.reset();
        }
    }

    @MainThread
    public void release() {
        finished = true;
        try {
            if (view != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                view.getViewTreeObserver().removeOnDrawListener(drawListener);
                view.removeCallbacks(timeoutTask);
                if (mapLoadedRunnable != null) {
                    view.removeCallbacks(mapLoadedRunnable);
                }
            }
            gridTracker.refreshVirtualNode(layoutListener);
            if (mapLoadedRunnable != null && this.handler != null) {
                this.handler.removeCallbacks(mapLoadedRunnable);
            }
            pageListener.detachFromEditText();
            Window window = activity.getWindow();
            // The original callback is restored only if the wrapper is still the window's current
            // callback.
            if (window != null && pathHelper.isWindowCallbackEnabled()) {
                Window.Callback callback = window.getCallback();
                if (callback instanceof WindowCallbackWrapper) {
                    window.setCallback(((WindowCallbackWrapper) callback).getDelegate());
                }
            }
            if (messageLogger != null) {
                Looper.getMainLooper().setMessageLogging(null);
            }
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
            attached = false;
        } catch (Throwable ex) {
            LOG.logError(ex);
        }
    }

    /**
     * 超时后结束检测并上报
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Makes the same choice as checkFinish, but ends as timeout; a page found stable still
            // finishes as success at the stability start point.
            if (loadedTime > 0) {
                if (cycleTracker.isPageStable(FFPUtils.now())) {
                    stableTime = cycleTracker.getStartPoint();
                    finishSuccess(stableTime);
                } else {
                    finishTimeout(cycleTracker.getStartPoint());
                }
            } else {
                long checkFinishTime = gridTracker.getLastCheckFinishTime();
                if (checkFinishTime <= 0) {
                    checkFinishTime = FFPUtils.now();
                }
                finishTimeout(checkFinishTime);
            }
        }
    };

    @Override
    public void onMapLoaded() {

        if (RemoteConfig.instance.isScheduleLoadedInspect()) {
            if (loadedTime > 0 || finished) {
                return;
            }
            if (mapLoadedRunnable == null) {
                mapLoadedRunnable = new PendingReportTask(this);
            }
            if (view != null) {
                view.removeCallbacks(mapLoadedRunnable);
                view.post(mapLoadedRunnable);
            } else {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.removeCallbacks(mapLoadedRunnable);
                handler.post(mapLoadedRunnable);
            }
        } else {
            if (finished) {
                return;
            }
            activity.runOnUiThread(new ReportTask(this));
        }
        if (!mapLoaded) {
            mapLoaded = true;
            mapLoadedTime = FFPUtils.now();
        }

    }

    public void pause() {
        paused = true;
    }

    /**
     * Before loading it inspects without forcing. After loading it counts each layout check and
     * finishes with success once cycleTracker.checkViewChanged returns true.
     */
    public final Runnable layoutCheckTask = new Runnable() {
        @Override
        public void run() {
            if (gridTracker.isInterrupted()) {
                lsCount++;
                if (cycleTracker.checkViewChanged(view)) {
                    stableTime = cycleTracker.getStartPoint();
                    finishSuccess(stableTime);
                }
            } else {
                inspect(false);
            }
        }
    };

    /**
     * 检测一次网格化之后的结果
     */
    public final ElapsedTimer.TimedTask drawCallback = new ElapsedTimer.TimedTask(new Runnable() {
        @Override
        public void run() {
            // Runs only if monitoring has not finished and drawn is still set from the draw that
            // posted it.
            if (!finished && drawn) {
                FFPUtils.now();
                inspect(true);
            }
        }
    });

    /**
     * True when the draw listener is not yet added and the API level is 26 or higher, or the view
     * is attached; below API 26 the view must be non-null.
     */
    public boolean canCheckLayout() {
        return !drawListenerAdded && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                || (view.isAttachedToWindow()));
    }

    public void setEndPointIndex(int endPointIndex) {
        this.endPointIndex = endPointIndex;
    }

    /**
     * 注册相关事件，开始计时
     */
    public void registerListeners() {
        // The setup runs through the timer, so its cost counts toward the elapsed figures.
        scheduler.runTimed(new Runnable() {
            @Override
            public void run() {
                long startTime = FFPUtils.now();
                Object[] logParts = new Object[]{"register listener ", startTime, " ", FFPUtils.describeObject(activity)};
                if (RemoteConfig.instance.isLogToLogan()) {
                    StringBuilder log = new StringBuilder();
                    for (int i = 0; i < logParts.length; i++) {
                        log.append(logParts[i]);
                    }
                    Logan.w(log.toString(), 0x34, new String[]{"FFP"});
                }
                // Without a page view it returns before any hook or timeout is set, and attached
                // stays false.
                view = pathHelper.getPageView();
                if (view == null) {
                    return;
                }
                view.postDelayed(timeoutTask, delayMs);
                layoutListener = new FfpLayoutListener(FfpMonitor.this);
                view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                gridTracker.setLayoutListener(layoutListener);
                /*
                 * 页面类型为1且暂时不能检查layout时，OnDrawListener推迟到onGlobalLayout里添加
                 */
                drawListener = new FfpDrawListener(FfpMonitor.this);
                if ((pathHelper.getPageType() != 1) || canCheckLayout()) {
                    view.getViewTreeObserver().addOnDrawListener(drawListener);
                    drawListenerAdded = true;
                }

                Activity window = activity;
                Window win = window.getWindow();

                // Wraps the window callback only once; when there is no existing callback, the
                // activity itself becomes the delegate.
                if (win != null && pathHelper.isWindowCallbackEnabled()) {
                    Window.Callback winCallback = win.getCallback();
                    if (!(winCallback instanceof WindowCallbackWrapper)) {
                        win.setCallback(new WindowCallbackWrapper(
                                winCallback != null ? winCallback : window,
                                new FfpCallback(FfpMonitor.this)));
                    }
                }
                RemoteConfig remoteConfig = RemoteConfig.instance;
                // The message printer and the frame callback are installed only when first-frame
                // tracking is enabled in remote config.
                if (RemoteConfig.instance.isFirstFrame()) {
                    messageLogger = new FirstFramePrinter(FfpMonitor.this);
                    Looper.getMainLooper().setMessageLogging(messageLogger);

                    frameCallback = new FfpFrameCallback(FfpMonitor.this);
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }

                // Interact results are held back only when the config asks for it and bit value 2
                // is set in hitSamplingType.
                interactPending = remoteConfig.isRenderEndAfterInteract() && ((hitSamplingType & 2) != 0);

                attached = true;
            }
        });
    }
}
