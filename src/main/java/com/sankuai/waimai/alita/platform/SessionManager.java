package com.sankuai.waimai.alita.platform;

import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;
import com.sankuai.waimai.alita.core.event.facade.SessionUpdateEvent;

/**
 * Keeps the current session of the engine. A new session is announced to the rules as a
 * session_update event under the key "alita".
 */
public final class SessionManager {
    public volatile String currentSession;
    public volatile long sessionTime;

    public void onNewSession(String session) {
        currentSession = session;
        sessionTime = System.currentTimeMillis();
        AlitaRealTimeEventCenter.getInstance().writeAlitaCustomEvent("alita",
                SessionUpdateEvent.create().withMsid(session).withSessionTime(sessionTime).toEvent());
    }

    public String getCurrentSession() {
        return currentSession;
    }
}
