/*
 * Reply for command 8 carrying a biz id, a status and the alias collection under short JSON keys;
 * it counts as successful only when status equals 1.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public final class AliasListReply extends ReplyBean {

    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("s")
    public int status;//状态

    //别名集合
    @Expose
    @SerializedName("al")
    public Collection<String> aliases;

    @Override
    public final int command() {
        return 8;
    }

    @Override
    public final boolean isStatusOk() {
        return status == 1;
    }

}
