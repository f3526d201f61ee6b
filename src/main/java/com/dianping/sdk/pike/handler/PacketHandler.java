package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.ReplyBean;

/**
 * The callbacks the Pike core runs for what comes down the link: a packet the server pushes
 * (Callback) and the reply to something the client sent (ReplyCallback).
 */
public final class PacketHandler {

    private PacketHandler() {
    }

    /** A packet pushed down; onAckTimeout when the ack it waits for didn't come. */
    public abstract static class Callback {
        public abstract void onPacketReceived(BasePacket packet);

        public void onAckTimeout(int command) {
        }
    }

    /** The reply to a packet sent up: success with the reply, or failure with an error code. */
    public abstract static class ReplyCallback {
        public abstract void onSuccess(ReplyBean replyBean);

        public void onFailure(int errorCode) {
        }
    }
}
