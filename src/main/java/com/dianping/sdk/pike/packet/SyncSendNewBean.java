/*
 * Sync control packet for command 101 that marks the start or end of a sync on a topic, with a biz
 * id and offset. opType picks both the monitor name and the log label, but the two map values
 * differently: monitorCommand knows only 0 and 1, while the label treats every value other than 0
 * as end. isKVTopic has no @Expose, unlike the fields sent, so it stays local.
 */
package com.dianping.sdk.pike.packet;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.miscmonitor.MiscMonitor;

/**
 * 同步指令发送
 */
@Keep
public class SyncSendNewBean extends SendBean {

    public static final int OP_TYPE_BEGIN_SYNC = 0;
    public static final int OP_TYPE_END_SYNC = 1;

    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("a")
    public int opType;  //begin sync 0 end sync 1

    @Expose
    @SerializedName("t")
    public String topicName;

    @Expose
    @SerializedName("o")
    public int offset;

    /**
     * 0 topic 1 kv
     */
    public boolean isKVTopic;

    @Override
    public int command() {
        return 101;
    }

    @Override
    public String monitorCommand() {

        // Example: opType 2 gets SendBean's empty monitor command, yet its logs still say end.
        if (opType == 0) {
            return "pike_begin_sync_new";
        } else if (opType == 1) {
            return "pike_end_sync_new";
        } else {
            return super.monitorCommand();
        }
    }

    @Override
    public void onSendSuccess(long timeConsume) {
        super.onSendSuccess(timeConsume);

        // offset + "" turns the int into a string so the %s placeholder prints it.
        MiscMonitor.log(SendBean.TAG, String.format("%s sync new success, requestId: %s, bizId: %s，offset:%s.", opType(), requestId, bizId, offset + ""));
    }

    @Override
    public void onSendFailed(int errCode, long timeConsume) {
        super.onSendFailed(errCode, timeConsume);

        MiscMonitor.log(SendBean.TAG, String.format("%s sync new failed, requestId: %s, bizId: %s, errCode: %s，offset:%s..", opType(), requestId, bizId, errCode, offset + ""));

    }

    private String opType() {
        // Any value other than 0, including unknown ones, is labelled end.
        return opType == 0 ? "begin" : "end";
    }
}
