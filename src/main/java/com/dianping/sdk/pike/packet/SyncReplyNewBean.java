package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * The server's answer to a begin (opType 0) or end (1) sync, with the topic's offset.
 */
public class SyncReplyNewBean extends ReplyBean {

    @Expose
    public String bizId;

    @Expose
    public String topicName;

    @Expose
    public int opType;

    @Expose
    public int offset;

    @Expose
    public int status = 1;

    @Override
    public int command() {
        return 102;
    }

    @Override
    public boolean isStatusOk() {
        return status == 1;
    }
}
