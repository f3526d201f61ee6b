package com.sankuai.xm.imui;

import com.sankuai.xm.im.session.SessionId;

/** The chat the IM UI has open. */
public final class ImUiSession {
    private static final ImUiSession INSTANCE = new ImUiSession();

    private ImUiSession() {
    }

    public static ImUiSession getInstance() {
        return INSTANCE;
    }

    /** The open chat's id (the peer or public account), or 0 while no chat is open. */
    public long getSessionUid() {
        SessionId sessionId = IMUIManager.getInstance().getSessionId();
        return sessionId == null ? 0L : sessionId.getChatId();
    }
}
