/*
 * Records one background-to-foreground cycle. It is created with the session id and background
 * time, then gets the foreground time and page, and then any back-presses in order. fillReportData
 * writes this into the caller's map: 0 and an empty page while no foreground has been seen, and
 * back-press keys only for the entries that exist.
 */
package com.sankuai.meituan.feedbackblock.bg2fg;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设计为内部数据容器 (Data Class)。
 * 它只负责存储原始数据、聚合统计以及提供查询数据完整性的方法。
 * 不掺杂任何关于“是否需要上报”的判定逻辑。
 */
@Keep
public class BgToFgEvent {
    @NonNull
    private final String sessionId;
    private final long backgroundTs;

    // 核心流程时间戳，初始化为 0
    private long foregroundTs = 0;
    @Nullable
    private String foregroundPageId = null;

    // --- 核心数据容器 ---
    @NonNull
    private final List<BackPressPageInfo> backPressPages = new ArrayList<>(2);

    public BgToFgEvent(@NonNull String sessionId, long backgroundTs) {
        this.sessionId = sessionId;
        this.backgroundTs = backgroundTs;
    }

    /**
     * 将当前 Event 中的所有数据，填充到外部传入的 Map 中。
     *
     * @param params 外部传入的待填充的 Map。
     * @return 填充了本次 Event 数据的同一个 Map 实例。
     */
    public Map<String, Object> fillReportData(Map<String, Object> params) {
        // 填充基本字段
        params.put("sessionId", this.sessionId);
        // 填充核心追踪时间戳
        params.put("bgTs", backgroundTs);
        params.put("fgTs", foregroundTs);
        // Until setForegroundEnter runs, fgTs is written as 0 and pageId as an empty string.
        params.put("pageId", foregroundPageId != null ? foregroundPageId : "");
        // 填充回退页面信息 (只填充前两个)
        int backPressCount = backPressPages.size();
        // For example, with one back-press only backPageId1 and backTs1 are set. With three, the
        // third is left out and no count key is written.
        if (backPressCount > 0) {
            BackPressPageInfo page1 = backPressPages.get(0);
            params.put("backPageId1", page1.pageId);
            params.put("backTs1", page1.backPressTs);
        }
        if (backPressCount > 1) {
            BackPressPageInfo page2 = backPressPages.get(1);
            params.put("backPageId2", page2.pageId);
            params.put("backTs2", page2.backPressTs);
        }

        Logger2.debugFormat("BgToFgStateTracker", "AppStateEvent fillReportData:", params);

        return params;
    }

    /**
     * 前台阶段：当应用进入前台时，记录前台时间戳和页面 ID。
     *
     * @param ts     前台时间戳 (ms)。
     * @param pageId 当前页面的 ID。
     */
    public void setForegroundEnter(long ts, @NonNull String pageId) {
        // A later call overwrites both values, so the most recent foreground entry wins.
        this.foregroundTs = ts;
        this.foregroundPageId = pageId;
    }

    /**
     * 页面操作：追加回退页面信息。
     *
     * @param pageId 回退页面的 ID。
     * @param ts     回退时间戳 (ms)。
     */
    public void addBackPress(@NonNull String pageId, long ts) {
        // Entries are not deduplicated: two presses recorded for the same page give two entries,
        // and entries after the second are kept but never reported.
        this.backPressPages.add(new BackPressPageInfo(pageId, ts));
    }

    public int getBackPressCount() {
        return backPressPages.size();
    }

    // === 数据完整性查询方法 ===
    // 1. 数据就绪性查询：核心流程是否完整
    public boolean isDataReady() {
        // 后台时间戳必须有效 (>0) 且 前台时间戳必须有效 (>0)
        return backgroundTs > 0 && foregroundTs > 0;
    }

    // 2. 数据状态查询：判断本次后台行为是否已返回前台
    public boolean isNotForeground() {
        // 前台时间戳为 0 表示本次后台行为尚未恢复前台
        return foregroundTs <= 0;
    }

    @Override
    public String toString() {
        return "BgToFgEvent{" +
                "sessionId='" + sessionId + '\'' +
                ", backgroundTs=" + backgroundTs +
                ", foregroundTs=" + foregroundTs +
                ", foregroundPageId='" + foregroundPageId + '\'' +
                ", backPressCount=" + backPressPages.size() +
                '}';
    }
}
