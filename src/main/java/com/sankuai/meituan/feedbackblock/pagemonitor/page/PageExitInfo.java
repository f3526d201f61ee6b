/*
 * Immutable event describing a page leaving, either by going back or by moving forward. When it is
 * known, the id of the page being opened next is kept.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.page;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PageExitInfo {

    @IntDef({
            Type.BACK,
            Type.NEXT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        // 返回操作
        int BACK = 2;
        // 继续前进操作
        int NEXT = 3;
    }

    public final Page page;
    @Type
    public final int type;
    @Nullable
    public final String nextPageId;

    public PageExitInfo(@NonNull Page page, @Type int type, @Nullable String nextPageId) {
        this.page = page;
        this.type = type;
        this.nextPageId = nextPageId;
    }

    @NonNull
    public Page getPage() {
        return page;
    }

    @NonNull
    public String getTypeName() {
        String typeStr;
        switch (type) {
            case Type.BACK:
                typeStr = "back";
                break;
            case Type.NEXT:
                typeStr = "next";
                break;
            default:
                typeStr = "unknown";
        }
        return typeStr;
    }

    @Nullable
    public String getNextPageId() {
        return nextPageId;
    }

    @Override
    public String toString() {
        // Repeats getTypeName's mapping inline, so both must change together.
        return "PageExitInfo{"
                + "page=" + page
                + ", type=" + (type == Type.BACK ? "back" : (type == Type.NEXT ? "next" : "unknown"))
                + ", nextPageId='" + nextPageId + '\''
                + '}';
    }
}
