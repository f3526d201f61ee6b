package com.meituan.android.common.statistics.entity;

/**
 * The kinds of statistics events, each with the short name ("nm") that its JSON carries.
 */
public enum EventName {
    PAGE_VIEW("PV"),
    PAGE_DISAPPEAR("PD"),
    MODEL_VIEW("MV"),
    CLICK("MC"),
    ORDER("BO"),
    PAY("BP"),
    SYSTEM_CHECK("SC"),
    APP_START("AS"),
    APP_QUIT("AQ");

    private final String nm;

    EventName(String nm) {
        this.nm = nm;
    }

    /** The short name written as the event's "nm". */
    public String getNm() {
        return nm;
    }

    /** Whether nm names an event of the application itself (its start or quit), not of a page. */
    public static boolean isApplicationEvent(String nm) {
        return APP_START.nm.equals(nm) || APP_QUIT.nm.equals(nm);
    }
}
