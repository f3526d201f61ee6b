package com.sankuai.xm.imui;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;

import java.util.UUID;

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

    /**
     * Sends a message of the open chat through the IM client; a new message gets its uuid here, a
     * resent one keeps the uuid it has.
     */
    public void sendMessage(IMMessage message, boolean resend) {
        if (message == null) {
            return;
        }
        if (!resend || message.getMsgUuid() == null) {
            message.setMsgUuid(UUID.randomUUID().toString());
        }
        IMClient.getInstance().sendMessage(message);
    }
}
