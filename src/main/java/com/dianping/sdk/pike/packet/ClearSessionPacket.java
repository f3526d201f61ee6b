package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Tells the client to drop its session token.
 */
public class ClearSessionPacket extends ReplyBean {

    @Expose
    public String bizId;

    @Override
    public int command() {
        return 41;
    }
}
