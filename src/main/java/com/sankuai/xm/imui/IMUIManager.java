package com.sankuai.xm.imui;

import com.sankuai.xm.im.session.SessionId;

/** The IM UI's state: the session its chat screen has open (none while no chat is open). */
public final class IMUIManager {
    private static final IMUIManager INSTANCE = new IMUIManager();
    private volatile SessionId sessionId;

    private IMUIManager() {
    }

    public static IMUIManager getInstance() {
        return INSTANCE;
    }

    public SessionId getSessionId() {
        return sessionId;
    }
}
