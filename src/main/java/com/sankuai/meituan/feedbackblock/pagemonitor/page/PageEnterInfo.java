/*
 * Immutable event describing a page entering, at container level or within a container. It records
 * whether this is the first entry and, optionally, the id of the page it was reached from.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.page;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PageEnterInfo {

    @IntDef({
            Type.CONTAINER_ENTER,
            Type.PAGE_ENTER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        // 容器级页面入场
        int CONTAINER_ENTER = 0;
        // 容器内页面入场
        int PAGE_ENTER = 1;
    }

    public final Page page;
    @Type
    public final int type;
    // 是否首次入场
    public final boolean firstEnter;
    /**
     * Null when no referring page is known.
     */
    @Nullable
    public final String refPageId;

    public PageEnterInfo(@NonNull Page page, @Type int type, boolean firstEnter, @Nullable String refPageId) {
        this.page = page;
        this.type = type;
        this.firstEnter = firstEnter;
        this.refPageId = refPageId;
    }

    @NonNull
    public Page getPage() {
        return page;
    }

    public boolean isFirstEnter() {
        return firstEnter;
    }

    @Nullable
    public String getRefPageId() {
        return refPageId;
    }

    /**
     * Maps type to a readable name, "unknown" for values outside Type.
     */
    @NonNull
    public String getTypeName() {
        String typeStr;
        switch (type) {
            case Type.CONTAINER_ENTER:
                typeStr = "container_enter";
                break;
            case Type.PAGE_ENTER:
                typeStr = "page_enter";
                break;
            default:
                typeStr = "unknown";
        }
        return typeStr;
    }

    @Override
    public String toString() {
        return "PageEnterInfo{"
                + "page=" + page
                + ", type='" + getTypeName() + '\''
                + ", isFirstEnter=" + firstEnter
                + ", refPageId='" + refPageId + '\''
                + '}';
    }
}
