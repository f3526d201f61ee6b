package com.meituan.android.privacy.interfaces.monitor;

/** One privacy-relevant event (a permission request or a guarded API call) given to a monitor. */
public class PermissionEvent {
    /** e.g. "callAPI". */
    public String eventType;
    public String api;
    public String permission;
    public int requestType;
    public boolean background;
    public String detail;
    /** "Called" or "NotCalled". */
    public String callResult;
    public boolean fromProxy;
}
