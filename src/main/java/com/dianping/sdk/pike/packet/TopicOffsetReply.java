/*
 * Reply for command 36 giving a biz id, an overall offset, a status and a list of per-topic
 * TopicOffsetInfo entries. isStatusOk accepts only status 1, and if the topics key is missing,
 * Gson leaves the list null.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TopicOffsetReply extends ReplyBean {

    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("o")
    public int offset;

    @Expose
    @SerializedName("s")
    public int status;//1表示成功

    @Expose
    @SerializedName("t")
    public List<TopicOffsetInfo> topics;

    @Override
    public final int command() {
        return 36;
    }

    @Override
    public final boolean isStatusOk() {
        return status == 1;
    }
}
