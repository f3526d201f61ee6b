/*
 * Carries a public-account read-sync result: a uid, a message uuid and a device type byte. It has
 * the same field layout and the same URI value as the single-chat result packet.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

/**
 * 公众号消息已读同步下发
 */
public final class PubOppositeSyncReadRes extends ProtoPacket {

    public long uid;
    /**
     * 消息uuid
     */
    public String msgUuid;
    /**
     * 设备类型
     */
    public byte deviceType;

    /**
     * 消息uuid
     */
    public final String getMsgUuid() {
        return msgUuid;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        super.unmarshall(data);
        // The pops follow the push order in marshall: long, then string, then byte.
        uid = popLong();
        msgUuid = popString();
        deviceType = popByte();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        setUri(26279982);
        pushLong(uid);
        pushString(msgUuid);
        pushByte(deviceType);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("PPubOppositeSyncReadRes{").append("uid=").append(this.uid).append(", msgUuid=").append(this.msgUuid).append(", deviceType=").append(this.deviceType).append("}");
        return ret.toString();
    }

}
