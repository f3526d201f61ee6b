package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * One message of a sync topic: its key (kv topics), content and offset.
 */
public class PikeMessageDownReplyTopicMessage {

    @Expose
    public String keyName;

    @Expose
    public byte[] content;

    @Expose
    public int offset;

}
