package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * A control frame of a sync topic; code 502 asks the client to begin the sync again.
 */
public class ControllFrameReply extends ReplyBean {

    @Expose
    public int code;

    @Expose
    public String bizId;

    @Expose
    public String topicName;

    @Override
    public int command() {
        return 51;
    }
}
