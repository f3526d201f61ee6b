/*
 * Base for server replies: by default a reply reports success, needs no retry and does nothing on
 * finish, so subclasses override only what they check.
 */
package com.dianping.sdk.pike.packet;

/**
 * 服务端回执消息的基类。
 */
public abstract class ReplyBean extends PikePacket implements BasePacket {

    public static final String TAG = "ReplyBean";

    public boolean isStatusOk() {
        return true;
    }

    public void onFinish() {
    }

    public boolean isNeedRetry() {
        return false;
    }

}
