/*
 * Immutable record of a page start, handed to monitor calls such as onStartEvent and
 * computeBlockRatio. Three constructors fill different sets of its public final fields and leave
 * the rest null. Only the third sets traceId, and it fixes techStack to a constant.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FFPStartEvent {

    public final Activity activity;
    public final String techStack;
    public final String pageName;
    public final long startTime;
    public final View rootView;
    public final String renderType;
    @Nullable
    public final String traceId;

    /**
     * Minimal form that takes only page name and start time; activity, tech stack, root view,
     * render type and trace id are all null.
     */
    public FFPStartEvent(String pageName, long startTime) {
        this.activity = null;
        this.techStack = null;
        this.pageName = pageName;
        this.startTime = startTime;
        this.rootView = null;
        this.renderType = null;
        this.traceId = null;
    }

    public FFPStartEvent(Activity activity, String techStack, String pageName, long startTime, View rootView, String renderType) {
        this.activity = activity;
        this.techStack = techStack;
        this.pageName = pageName;
        this.startTime = startTime;
        this.rootView = rootView;
        this.renderType = renderType;
        this.traceId = null;
    }

    /**
     * Takes no tech stack argument because it is always the literal "msc"; this is the only
     * constructor that records a trace id.
     */
    public FFPStartEvent(Activity activity, String pageName, long startTime, View rootView, String renderType, String traceId) {
        this.activity = activity;
        this.techStack = "msc";
        this.pageName = pageName;
        this.startTime = startTime;
        this.rootView = rootView;
        this.renderType = renderType;
        this.traceId = traceId;
    }

    @Override
    @NonNull
    public final String toString() {
        return "FFPStartEvent{" +
                "activity=" + FFPUtils.describeObject(activity) +
                ", techStack=" + techStack +
                ", pageName=" + pageName +
                ", startTime=" + startTime +
                ", rootView=" + rootView +
                ", renderType=" + renderType +
                ", traceId=" + traceId +
                '}';
    }
}
