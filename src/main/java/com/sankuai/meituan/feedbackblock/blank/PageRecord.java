/*
 * Records one page visit: the Page and how it was entered, enter and exit details, and two render
 * snapshots, one stored as renderInfoOn5s and one at leave. fillInfo flattens all of it into a
 * report map, adding optional keys only when their data exists. The reported page id is
 * formattedPageId once set, else the Page's own id. RenderInfo carries render rate, grid coverage,
 * timestamp, cost, enter type and an error code, and every factory method stamps the record's
 * current enterType.
 */
package com.sankuai.meituan.feedbackblock.blank;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.feedbackblock.pagemonitor.page.MSCPage;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.ObjectPage;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageExitInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PlainPage;

import java.util.Arrays;
import java.util.Map;

/**
 * 页面进入记录
 */
public final class PageRecord {

    // ----- 核心参数 ------

    @NonNull
    public Page page;
    /**
     * Null means unset. It is written once through setFormattedPageId and then overrides
     * page.getPageId in getPageId and in the report.
     */
    @Nullable
    public String formattedPageId;
    /**
     * Copied into each RenderInfo made afterwards, so updateEnterInfo changes only later
     * snapshots.
     */
    @NonNull
    public String enterType;
    /**
     * Wall-clock milliseconds at construction, kept across updateEnterInfo.
     */
    public final long enterTime;
    /**
     * Stays 0 until setExitInfo, and is reported as pageEndTs only when pageOutTag is set.
     */
    public long exitTime;

    // ----- 额外参数 ------

    @Nullable
    public final String activityName;
    @Nullable
    public final String refPageId;
    @Nullable
    public String pageOutTag;
    @Nullable
    public String nextPageId;

    // ----- 页面渲染数据 ------

    @Nullable
    public Runnable checkRenderRateTask;
    /**
     * Only assigned through setChecking.
     */
    public boolean checking = false;
    /**
     * 尚无离开时渲染信息时收到退出通知的标记
     */
    public boolean notifyExit = false;
    /**
     * Plain setter, so each call overwrites the previous snapshot.
     */
    @Nullable
    public RenderInfo renderInfoOn5s;
    /**
     * Written once via setRenderInfoOnLeaveOnce, and once set it stops markNotifyExit from raising
     * notifyExit.
     */
    @Nullable
    public RenderInfo renderInfoOnLeave;

    /**
     * activityName is taken from the entry page's Activity class and is null when the page has no
     * Activity.
     */
    public PageRecord(@NonNull PageEnterInfo enterInfo) {
        this.page = enterInfo.getPage();
        this.enterType = enterInfo.getTypeName();
        this.enterTime = System.currentTimeMillis();
        this.refPageId = enterInfo.getRefPageId();
        Activity activity = page.getActivity();
        this.activityName = activity != null ? activity.getClass().getName() : null;
    }

    /**
     * Only null counts as empty; an empty string is treated as a set id.
     */
    public final boolean isFormattedPageIdEmpty() {
        return formattedPageId == null;
    }

    public final boolean isChecking() {
        return checking;
    }

    /**
     * Returns whether the flag actually changed. Example: false to true returns true, true to true
     * returns false, so callers can act on transitions only.
     */
    public final boolean setChecking(boolean checking) {
        boolean changed = this.checking != checking;
        this.checking = checking;
        return changed;
    }

    /**
     * enterTime, refPageId and activityName keep their values from the first entry.
     */
    public final void updateEnterInfo(@NonNull PageEnterInfo enterInfo) {
        this.page = enterInfo.getPage();
        this.enterType = enterInfo.getTypeName();
    }

    /**
     * Each call overwrites, so exitTime reflects the latest exit.
     */
    public final void setExitInfo(@NonNull PageExitInfo exitInfo) {
        this.pageOutTag = exitInfo.getTypeName();
        this.nextPageId = exitInfo.getNextPageId();
        this.exitTime = System.currentTimeMillis();
    }

    @Nullable
    public final Runnable getCheckRenderRateTask() {
        return checkRenderRateTask;
    }

    public final void setRenderInfoOn5s(@NonNull RenderInfo renderInfoOn5s) {
        this.renderInfoOn5s = renderInfoOn5s;
    }

    /**
     * Raised only while no leave snapshot exists; no method shown clears it again.
     */
    public final void markNotifyExit() {
        if (renderInfoOnLeave == null) {
            this.notifyExit = true;
        }
    }

    /**
     * The first snapshot stored wins, and later calls are ignored.
     */
    public final void setRenderInfoOnLeaveOnce(@NonNull RenderInfo renderInfoOnLeave) {
        if (this.renderInfoOnLeave == null) {
            this.renderInfoOnLeave = renderInfoOnLeave;
        }
    }

    /**
     * Uses the caller's timestamp and cost 0, so fillInfo writes no cost key for it.
     */
    @NonNull
    public final RenderInfo createRenderInfoAt(float renderRate, long timestamp, @Nullable int[] grids) {
        return new RenderInfo(renderRate, timestamp, grids, 0, enterType, RenderInfo.NO_ERROR_SUCCESS);
    }

    /**
     * Stamped with the current time and the measured cost.
     */
    @NonNull
    public final RenderInfo createRenderInfo(float renderRate, @Nullable int[] grids, long costInMillis) {
        return new RenderInfo(renderRate, System.currentTimeMillis(), grids, costInMillis, enterType, RenderInfo.NO_ERROR_SUCCESS);
    }

    /**
     * Rate 0 makes isBlank true, and grids is a one-element {0} array.
     */
    @NonNull
    public final RenderInfo createErrorRenderInfo(int errorCode) {
        return new RenderInfo(0, System.currentTimeMillis(), new int[]{0}, 0, enterType, errorCode);
    }

    public final void setCheckRenderRateTask(@Nullable Runnable checkRenderRateTask) {
        this.checkRenderRateTask = checkRenderRateTask;
    }

    public final long getEnterTime() {
        return enterTime;
    }

    @NonNull
    public final String getPageId() {
        return formattedPageId != null ? formattedPageId : page.getPageId();
    }

    @NonNull
    public final Page getPage() {
        return page;
    }

    @Nullable
    public final RenderInfo getRenderInfoOn5s() {
        return renderInfoOn5s;
    }

    @Nullable
    public final RenderInfo getRenderInfoOnLeave() {
        return renderInfoOnLeave;
    }

    /**
     * Write-once: later calls, even with a different path, leave the first value.
     */
    public final void setFormattedPageId(@NonNull String pageId) {
        if (formattedPageId == null) {
            formattedPageId = pageId;
        }
    }

    /**
     * Writes the report keys. Optional values such as activity, ref page, exit data and snapshots
     * are put only when non-null. An error code is put only when it is not success, and a cost
     * only when above 0.
     */
    public final void fillInfo(@NonNull Map<String, Object> pageInfo) {
        pageInfo.put("pageId", getPageId());
        pageInfo.put("tType", page.getTechStackName());
        String activity = activityName;
        if (activity != null) {
            pageInfo.put("nPage", activity);
        }
        // The first matching Page type wins, and any other type reports "others".
        final String pageType;
        if (page instanceof PlainPage) {
            pageType = "activity";
        } else if (page instanceof ObjectPage) {
            pageType = "fragment";
        } else if (page instanceof MSCPage) {
            pageType = "msc";
        } else {
            pageType = "others";
        }
        pageInfo.put("pageType", pageType);
        String ref = refPageId;
        if (ref != null) {
            pageInfo.put("ref_page", ref);
        }
        // pageEndTs is tied to pageOutTag, so a record without exit info has neither key.
        String pageOutTag = this.pageOutTag;
        if (pageOutTag != null) {
            pageInfo.put("pageOutTag", pageOutTag);
            pageInfo.put("pageEndTs", exitTime);
        }
        String nextPageId = this.nextPageId;
        if (nextPageId != null) {
            pageInfo.put("next_page", nextPageId);
        }
        pageInfo.put("pageStartTs", enterTime);
        // Reports the negation of isWebPage.
        pageInfo.put("isNativeRender", !page.isWebPage());
        RenderInfo renderInfoOn5s = this.renderInfoOn5s;
        if (renderInfoOn5s != null) {
            pageInfo.put("renderRateOn5s", renderInfoOn5s.renderRate);
            // Puts the int[] itself, which may be null.
            pageInfo.put("gridCoverageOn5s", renderInfoOn5s.grids);
            pageInfo.put("tsOn5s", renderInfoOn5s.timestamp);
            pageInfo.put("enterTypeOn5s", renderInfoOn5s.enterType);
            if (RenderInfo.NO_ERROR_SUCCESS != renderInfoOn5s.errorCode) {
                pageInfo.put("errorCodeOn5s", renderInfoOn5s.errorCode);
            }
            if (renderInfoOn5s.costInMillis > 0) {
                pageInfo.put("costOn5s", renderInfoOn5s.costInMillis);
            }
            if (renderInfoOn5s.snapshotId != null) {
                pageInfo.put("snapshotIdOn5s", renderInfoOn5s.snapshotId);
            }
        }
        RenderInfo renderInfoOnLeave = this.renderInfoOnLeave;
        if (renderInfoOnLeave != null) {
            pageInfo.put("renderRateOnLeave", renderInfoOnLeave.renderRate);
            pageInfo.put("gridCoverageOnLeave", renderInfoOnLeave.grids);
            pageInfo.put("tsOnLeave", renderInfoOnLeave.timestamp);
            pageInfo.put("enterTypeOnLeave", renderInfoOnLeave.enterType);
            if (RenderInfo.NO_ERROR_SUCCESS != renderInfoOnLeave.errorCode) {
                pageInfo.put("errorCodeOnLeave", renderInfoOnLeave.errorCode);
            }
            if (renderInfoOnLeave.costInMillis > 0) {
                pageInfo.put("costOnLeave", renderInfoOnLeave.costInMillis);
            }
            if (renderInfoOnLeave.snapshotId != null) {
                pageInfo.put("snapshotIdOnLeave", renderInfoOnLeave.snapshotId);
            }
            // Flags a web page whose leave snapshot found no web data.
            if (page.isWebPage() && RenderInfo.ERROR_NO_WEB_DATA == renderInfoOnLeave.errorCode) {
                pageInfo.put("isNativeBlank", 1);
            }
        }
        // Set when exit was notified before any leave snapshot existed.
        if (notifyExit) {
            pageInfo.put("notifyExit", 1);
        }
    }

    @Override
    public final String toString() {
        return "PageRecord{" +
                "page=" + page +
                ", formattedPageId='" + formattedPageId + '\'' +
                ", enterType='" + enterType + '\'' +
                ", enterTime=" + enterTime +
                ", exitTime=" + exitTime +
                ", refPageId='" + refPageId + '\'' +
                ", pageOutTag='" + pageOutTag + '\'' +
                ", nextPageId='" + nextPageId + '\'' +
                ", renderInfoOn5s=" + renderInfoOn5s +
                ", renderInfoOnLeave=" + renderInfoOnLeave +
                ", checkRenderRateTask=" + checkRenderRateTask +
                '}';
    }

    /**
     * All fields are final except snapshotId, which fillInfo reports only when non-null.
     */
    public static final class RenderInfo {

        /**
         * Package-private codes; getErrorCodeString maps each to a label, and any other value
         * prints as "unknown".
         */
        final static int NO_ERROR_SUCCESS = 1;
        final static int ERROR_ACTIVITY_RELEASED = 2;
        final static int ERROR_VIEW_DETACHED = 3;
        final static int ERROR_FFP = 4;
        final static int ERROR_NO_WEB_DATA = 5;
        final static int ERROR_ILLEGAL_WEB_DATA = 6;

        public final float renderRate;
        public final long timestamp;
        @Nullable
        public final int[] grids;
        public final long costInMillis;
        @Nullable
        public String snapshotId;
        @NonNull
        public final String enterType;
        public final int errorCode;

        public RenderInfo(
                float renderRate,
                long timestamp,
                @Nullable int[] grids,
                long costInMillis,
                @NonNull String enterType,
                int errorCode
        ) {
            super();
            this.renderRate = renderRate;
            this.timestamp = timestamp;
            this.grids = grids;
            this.costInMillis = costInMillis;
            this.enterType = enterType;
            this.errorCode = errorCode;
        }

        /**
         * Example: a rate of 0.00005 is blank and 0.0001 is not. Error infos use rate 0, so they
         * are always blank.
         */
        public final boolean isBlank() {
            return renderRate < 0.0001;
        }

        @Override
        public final String toString() {
            return "RenderInfo{" +
                    "renderRate=" + renderRate +
                    ", timestamp=" + timestamp +
                    ", grids=" + (grids != null ? Arrays.toString(grids) : "null") +
                    ", costInMillis=" + costInMillis +
                    ", snapshotId='" + snapshotId + '\'' +
                    ", enterType='" + enterType + '\'' +
                    ", errorCode='" + getErrorCodeString() + '\'' +
                    '}';
        }

        /**
         * Used only by toString, for a readable error label.
         */
        private String getErrorCodeString() {
            String result;
            switch (errorCode) {
                case NO_ERROR_SUCCESS:
                    result = "success";
                    break;
                case ERROR_ACTIVITY_RELEASED:
                    result = "activity_released";
                    break;
                case ERROR_VIEW_DETACHED:
                    result = "view_detached";
                    break;
                case ERROR_FFP:
                    result = "ffp_error";
                    break;
                case ERROR_NO_WEB_DATA:
                    result = "no_web_data";
                    break;
                case ERROR_ILLEGAL_WEB_DATA:
                    result = "illegal_web_data";
                    break;
                default:
                    result = "unknown";
                    break;
            }
            return result;
        }
    }
}
