package com.meituan.android.common.statistics.session;

/** One statistics session: its id and when it began. */
public class SessionBean {
    public final String sessionId;
    public final long startTime;

    public SessionBean(String sessionId, long startTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
    }
}
