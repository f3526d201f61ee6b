/*
 * Page-state event tied to one activity. The activity's description is its trace key, so
 * PageStateEvent.mergeTagsInto applies its tags only to an end event with the same key. The static
 * block registers a parser that rebuilds instances from stored events whose type starts with
 * "ct:wa".
 */
package com.meituan.android.common.weaver.impl.ffp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.EventParser;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.interfaces.ffp.TraceKeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityStateEvent extends PageStateEvent implements TraceKeyProvider {
    public String activityName;

    public ActivityStateEvent(@Nullable String pagePath, @NonNull Activity activity) {
        super(pagePath);
        this.activityName = FFPUtils.describeObject(activity);
    }

    /**
     * Used by the parser. restore fills only the inherited fields, and toJson writes only "pp" and
     * "e". A parsed instance therefore has a null activityName and a null key.
     */
    public ActivityStateEvent() {
    }

    @Override
    public final @NonNull String getType() {
        return "ct:wa";
    }

    @Override
    public final @NonNull String getKey() {
        return activityName;
    }

    static {
        EventParser.register(new EventParser() {
            @Override
            public final WeaverEvent parse(@NonNull String eventType, JSONObject eventJson, long timestamp) throws JSONException {
                if (eventType.startsWith("ct:wa")) {
                    ActivityStateEvent activityEvent = new ActivityStateEvent();
                    activityEvent.restore(eventType, eventJson, timestamp);
                    return activityEvent;
                }
                return null;
            }
        });
    }
}
