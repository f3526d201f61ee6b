/*
 * Immutable record of one back-press: the page id and the timestamp it was given. BgToFgEvent
 * keeps these in arrival order and reports only the first two.
 */
package com.sankuai.meituan.feedbackblock.bg2fg;

import androidx.annotation.NonNull;

/**
 * 用于存储单个回退页面的信息。
 */
public final class BackPressPageInfo {
    @NonNull
    public final String pageId;
    public final long backPressTs; // 回退发生的时间戳

    public BackPressPageInfo(@NonNull String pageId, long ts) {
        this.pageId = pageId;
        this.backPressTs = ts;
    }

    @Override
    public final String toString() {
        return "BackPressPageInfo{" +
                "pageId='" + pageId + '\'' +
                ", backPressTs=" + backPressTs +
                '}';
    }
}
