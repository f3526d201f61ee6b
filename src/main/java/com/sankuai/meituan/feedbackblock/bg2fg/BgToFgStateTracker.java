/*
 * Tracks the background-to-foreground cycle as a small state machine in currentEvent. A sampled
 * onBackground starts a new event, first reporting or dropping any unfinished one. onForeground
 * stamps the return time and page. The next page entry, or the second back-press, reports the
 * event through FeedbackReporter and clears it. Page callbacks that arrive with no event, or
 * before the return to foreground, are ignored.
 */
package com.sankuai.meituan.feedbackblock.bg2fg;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.meituan.feedbackblock.FeedbackReporter;
import com.sankuai.meituan.feedbackblock.PageEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class BgToFgStateTracker {
    public final FeedbackReporter reporter;
    /**
     * Null means no cycle is being tracked; every callback other than onBackground returns early
     * on null.
     */
    @Nullable
    public BgToFgEvent currentEvent = null;
    // === 核心成员变量：采样决策 ===
    public final Random random = new Random();

    public BgToFgStateTracker(@NonNull FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public final void attach(PageEventListener listener) {
        BgToFgConfig.init();
        // The enabled flag is read once here, so a config turned on later does not attach the
        // tracker through this call. onBackground still checks the flag each time.
        if (!BgToFgConfig.isEnabled()) {
            return;
        }
        listener.setBgToFgTracker(this);
    }

    // =========================================================================================
    // 1. 后台进入 (最外层 Gateway)
    // =========================================================================================
    public final void onBackground() {
        // Each background entry is sampled on its own: with a rate of 0.5 about half start an
        // event, and a disabled config starts none.
        boolean isInSample = BgToFgConfig.isEnabled() && random.nextDouble() < BgToFgConfig.getSampleRate();

        if (!isInSample) {
            Logger2.debug("BgToFgStateTracker", "onBackground: not in independent sample");
            return;
        }

        long currentTs = System.currentTimeMillis();
        String currentSessionId = Statistics.getSession();
        // A null session id is stored as empty because the event requires a non-null id.
        if (currentSessionId == null) currentSessionId = "";

        // 状态迁移：如果上一轮没结束就进后台，强制结束上一轮
        if (currentEvent != null) {
            // An event still present here never reached a page entry or a second back-press. It is
            // reported if it has both timestamps and is dropped otherwise.
            if (currentEvent.isDataReady()) {
                reportCurrentEvent();
            } else {
                // 可能是极其罕见的情况（连续进两次后台且没有切回来），记录日志即可
                Logger2.logBackgroundDiscard(currentEvent);
            }
        }

        // 创建新事件
        currentEvent = new BgToFgEvent(currentSessionId, currentTs);
        Logger2.debugFormat("BgToFgStateTracker", "onBackground:", currentEvent);
    }

    // =========================================================================================
    // 2. 前台进入 (状态转移：Background -> Foreground)
    // =========================================================================================
    public final void onForeground(@Nullable String targetPageId) {
        BgToFgEvent session = currentEvent;
        if (session == null) return;
        long currentTs = System.currentTimeMillis();
        // A null or empty page id is stored as unknown, though the log line below prints the raw
        // value. A repeated onForeground overwrites the earlier foreground time.
        String finalTargetPageId = TextUtils.isEmpty(targetPageId) ? "unknown" : targetPageId;

        // 【状态迁移】更新主流程：进入前台
        session.setForegroundEnter(currentTs, finalTargetPageId);
        Logger2.debugFormatted("BgToFgStateTracker", "onForeground: pageId:%s event:%s", targetPageId, currentEvent);
    }

    /**
     * -------------------------------------------------------------------------------------
     * 页面操作回调 (Page Operations)
     * 用于捕获前台停留期间的关键操作：回退和页面跳转。
     * -------------------------------------------------------------------------------------
     */
    // =========================================================================================
    // 3. 页面退后
    // =========================================================================================
    public final void onPageBack(@Nullable String targetPageId) {
        BgToFgEvent session = currentEvent;
        if (session == null) return;

        // 尚未回到前台的退后操作可能是异常或无效操作，忽略
        if (session.isNotForeground()) {
            Logger2.debug("BgToFgStateTracker", "onPageBack: not yet returned to foreground");
            return;
        }

        // 1. 记录回退信息
        session.addBackPress(TextUtils.isEmpty(targetPageId) ? "unknown" : targetPageId, System.currentTimeMillis());

        // 当前回退次数
        int backCount = session.getBackPressCount();
        // For example, after returning to the foreground, a back-press with id B gives a count of
        // 1 and no report; a later one with id C gives a count of 2 and reports B and C as
        // backPageId1 and backPageId2.
        Logger2.debugFormatted("BgToFgStateTracker", "onPageBack: pageId:%s count:%d event:%s", targetPageId, backCount, currentEvent);

        // 2. 只有当回退次数 >= 2 时，才进行上报
        if (backCount >= 2) { // 检查是否达到触发阈值
            Logger2.debug("BgToFgStateTracker", "onPageBack: consecutive back press >= 2, reporting");
            reportCurrentEvent(); // 主动触发上报
        }
    }

    // =========================================================================================
    // 4. 进入新页面
    // =========================================================================================
    public final void onPageEnter() {
        BgToFgEvent session = currentEvent;
        if (session == null) return;

        // 尚未回到前台的页面进入操作（例如后台唤起时，第一个页面被创建），忽略
        if (session.isNotForeground()) {
            Logger2.debug("BgToFgStateTracker", "onPageEnter: not yet returned to foreground");
            return;
        }

        Logger2.debugFormatted("BgToFgStateTracker", "onPageEnter: new page enter, backPressCount=%d, reporting", session.getBackPressCount());
        // Any page entry after the return ends the cycle, whatever the back-press count, including
        // zero.
        reportCurrentEvent(); // 触发上报
    }

    // =========================================================================================
    // 核心流程辅助方法 (状态机控制)
    // =========================================================================================
    // --- 核心控制方法：上报当前完整的事件 ---
    public final void reportCurrentEvent() {
        BgToFgEvent session = currentEvent;
        if (session == null) return;

        // 状态检查：只有流程数据准备好时才能上报
        if (!session.isDataReady()) {
            Logger2.infoFormat("BgToFgStateTracker", "reportCurrentEvent: data not ready, cannot report:", currentEvent);
            return;
        }

        Logger2.debugFormat("BgToFgStateTracker", "reportCurrentEvent:", currentEvent);
        // 1. 准备数据容器 Map。
        Map<String, Object> params = new HashMap<>();
        // fillReportData returns the map it filled. The map is sent with no details or value under
        // background.page.time, and currentEvent is cleared only on this path. A not-ready event
        // therefore stays current until onBackground replaces it.
        params = session.fillReportData(params);

        // 2. 调用上报方法
        reporter.sendReport(params, null, null, "background.page.time");

        // 3. 【状态重置】清理当前事件，准备下一轮 Background -> Foreground 流程
        currentEvent = null;
    }
}
