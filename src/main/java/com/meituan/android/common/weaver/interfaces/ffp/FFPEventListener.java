/*
 * Callback that receives one event at a time as an FFPEventInfo, a read-only view of that event's
 * trace id, name, page, tech stack, render type, extras and timing.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface FFPEventListener {
    void onEvent(@NonNull FFPEventInfo eventInfo);

    public interface FFPEventInfo {
        @Nullable
        String getTraceId();

        @NonNull
        String getEventName();

        @NonNull
        String getPageName();

        @NonNull
        String getTechStack();

        @Nullable
        String getRenderType();

        @Nullable
        Map<String, Object> getExtras();

        long getStartTime();

        long getEndTime();

        long getDuration();
    }
}
