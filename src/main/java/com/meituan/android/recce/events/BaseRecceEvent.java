/*
 * Base for every Recce event: each instance takes the next value of a static counter as its id,
 * and subclasses supply type, name and data.
 */
package com.meituan.android.recce.events;

import android.os.SystemClock;

public abstract class BaseRecceEvent<T extends BaseRecceEvent> {
    public static final String TYPE_VIEW = "view_event";
    public static final String TYPE_RECCE = "recce_event";
    public static final String TYPE_APP = "app_event";

    public static final int RECEventDeliveryTypeBroadCast = 0;
    public static final int RECEventDeliveryTypeUniCast = 1;

    /**
     * Shared by all subclasses, so ids are unique across event kinds; the first event created gets
     * 0, the next 1, and so on.
     */
    private static int sUniqueID = 0;
    private final int mUniqueID;
    private long mTimestampMs;
    private int mViewTag;
    private boolean mInitialized;

    protected BaseRecceEvent() {
        this.mUniqueID = sUniqueID++;
    }

    protected void init(int viewTag) {
        mViewTag = viewTag;
        // Uptime milliseconds since boot, excluding deep sleep.
        mTimestampMs = SystemClock.uptimeMillis();
        mInitialized = true;
    }

    /**
     * this() assigns the id first, then init records the view tag and timestamp.
     */
    protected BaseRecceEvent(int viewTag) {
        this();
        init(viewTag);
    }

    public abstract String type();

    public abstract String name();

    public abstract String data();

    public void onDispose() {

    }
}
