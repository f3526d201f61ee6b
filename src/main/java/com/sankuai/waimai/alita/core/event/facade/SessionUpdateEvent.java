/*
 * Builds a session_update AlitaEvent with source as its key, which defaults to "alita", plus an
 * optional msid and session time set through chained with calls.
 */
package com.sankuai.waimai.alita.core.event.facade;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public final class SessionUpdateEvent {

    public String source = "alita";
    public String msid;
    public long sessionTime;

    public SessionUpdateEvent() {
    }

    public AlitaEvent toEvent() {
        AlitaEvent event = new AlitaEvent();
        event.setType("session_update");
        if (source != null) {
            event.setKey(source);
        }
        if (msid != null) {
            event.setMsid(msid);
        }
        // Zero means unset, so withSessionTime(0) leaves the event's session time at its default.
        if (sessionTime != 0L) {
            event.setSessionTime(sessionTime);
        }
        return event;
    }

    public static SessionUpdateEvent create() {
        return new SessionUpdateEvent();
    }

    public SessionUpdateEvent withMsid(String msid) {
        this.msid = msid;
        return this;
    }

    public SessionUpdateEvent withSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
        return this;
    }

}
