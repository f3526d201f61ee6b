/*
 * Carries a single-chat read-sync result: a uid, a message uuid and a device type byte, encoded as
 * long, string, byte under a fixed URI. Decoding reads the same three fields in the same order.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

/**
 * 单聊消息已读同步下发包
 */
public final class IMOppositeSyncReadRes extends ProtoPacket {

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
        ret.append("PIMOppositeSyncReadRes{").append("uid=").append(this.uid).append(", msgUuid=").append(this.msgUuid).append(", deviceType=").append(this.deviceType).append("}");
        return ret.toString();
    }

}
