/*
 * Base for packets the client sends: onSendStart stores the request id that subclasses use in
 * later logs. The other lifecycle hooks do nothing by default, and monitorCommand defaults to an
 * empty string.
 */
package com.dianping.sdk.pike.packet;

/**
 * 客户端发送消息的基类。
 */
public abstract class SendBean extends PikePacket implements SendPacket {

    public String requestId;

    public static final String TAG = "SendBean";


    public void onSendStart(String requestId) {
        this.requestId = requestId;

    }

    public void onSendSuccess(long timeConsume) {

    }

    public void onSendFailed(int errCode, long timeConsume) {

    }

    public void onSendRetry() {

    }

    /**
     * 返回监控上报默认指令
     */
    public String monitorCommand() {
        return "";
    }
}
