package com.dianping.sdk.pike.message;

/** A message the Pike server pushed down to a business: its id and payload bytes. */
public final class PushedMessage {
    public final String bzId;
    public final String messageId;
    private final byte[] payload;

    public PushedMessage(String bzId, String messageId, byte[] payload) {
        this.bzId = bzId;
        this.messageId = messageId;
        this.payload = payload;
    }

    /** The payload. */
    public byte[] getPayload() {
        return payload;
    }
}
