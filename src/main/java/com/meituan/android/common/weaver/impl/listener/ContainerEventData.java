/*
 * Wraps the timing and extras of a finished container event so it can be handed out as an
 * FFPEventListener.FFPEventInfo. The constructor copies the start, end and render times and pulls
 * four string values out of the extras map by key. It keeps a read-only view of that map, and the
 * getters hand these stored values back unchanged.
 */
package com.meituan.android.common.weaver.impl.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;

import java.util.Collections;
import java.util.Map;

public final
class ContainerEventData implements FFPEventListener.FFPEventInfo {

    public final String finishResult;
    public final String pageType;
    public final String pageName;

    public final long renderMs;
    public final long endMs;
    public final long startMs;
    public final String pageUrl;

    public Map<String, Object> extras;

    public String traceId;

    public ContainerEventData(long start, long end, Map<String, Object> extras,
            long renderMs, String traceId) {
        this.startMs = start;
        this.endMs = end;

        // The extras map must be non-null. A missing key leaves the field null even where the
        // getter is marked @NonNull, and a non-String value under one of these keys throws
        // ClassCastException.
        finishResult = (String) extras.get("fType");
        pageType = (String) extras.get("tType");
        pageName = (String) extras.get("nPage");
        pageUrl = (String) extras.get("pageUrl");

        this.renderMs = renderMs;
        // Collections.unmodifiableMap gives a read-only view, not a copy, so later changes the
        // caller makes to its own map still show through getExtras().
        this.extras = Collections.unmodifiableMap(extras);
        this.traceId = traceId;
    }

    @Override
    public long getDuration() {
        return startMs;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @NonNull
    @Override
    public String getEventName() {
        return finishResult;
    }


    @NonNull
    @Override
    public String getTechStack() {
        return pageType;
    }

    @NonNull
    @Override
    public String getPageName() {
        return pageName;
    }

    @Nullable
    @Override
    public String getRenderType() {
        return traceId;
    }

    @Override
    public long getStartTime() {
        return renderMs;
    }

    @Nullable
    @Override
    public String getTraceId() {
        return pageUrl;
    }

    @Override
    public long getEndTime() {
        return endMs;
    }
}
