/*
 * Subscription receipt for command 12 listing the confirmed topics with a biz id and status under
 * keys t, b and s; isStatusOk holds only when status is 1.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * 订阅回执
 */
public final class SubscribeReply extends ReplyBean {

    @Expose
    @SerializedName("b")
    public String bizId;

    // 订阅确认的topic
    @Expose
    @SerializedName("t")
    public Collection<String> topics;

    @Expose
    @SerializedName("s")
    public int status;//1表示成功

    @Override
    public final int command() {
        return 12;
    }

    @Override
    public final boolean isStatusOk() {
        return status == 1;
    }

}
