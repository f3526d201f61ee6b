/*
 * Receipt for command 44 naming a message id, biz id and status under keys m, b and s; isStatusOk
 * holds only for status 1, and any other value is a failure.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 消息回执
 */
public final class MessageStatusReply extends ReplyBean {

    @Expose
    @SerializedName("m")
    public String messageId;

    @Expose
    @SerializedName("s")
    public int status;//1表示成功

    @Expose
    @SerializedName("b")
    public String bizId;

    @Override
    public final int command() {
        return 44;
    }

    @Override
    public final boolean isStatusOk() {
        return status == 1;
    }
}
