/*
 * Mirrors the body of the group read-sync packet under a different URI, but stops after the item
 * list: no deviceId is pushed or popped. Accessors exist only for reading the uuid, the sender uid
 * and the item list. marshall() still writes every field, so a sender builds the packet by setting
 * the public fields directly.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 点对点群消息已读同步回执
 */
public final class GroupOppositeSyncReadReceive extends ProtoPacket {

    public String oppositeUuid;
    /**
     * 发送方uid
     */
    public long fromUid;
    /**
     * 接收方gid
     */
    public long toGuid;
    public long cts;
    /**
     * 设备类型
     */
    public byte deviceType;
    public short channel;
    /**
     * 同步的已读消息列表
     */
    public byte[][] syncReadItems;

    public final String getOppositeUuid() {
        return oppositeUuid;
    }

    /**
     * 发送方uid
     */
    public final long getFromUid() {
        return fromUid;
    }

    /**
     * 同步的已读消息列表
     */
    public final byte[][] getSyncReadItems() {
        // Returns the array held by the packet itself, so any change to it shows up in the packet.
        return syncReadItems;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        super.unmarshall(data);
        oppositeUuid = popString();
        fromUid = popLong();
        toGuid = popLong();
        cts = popLong();
        deviceType = popByte();
        channel = popShort();
        // The body ends here. Decoding stops after the item list, matching marshall.
        syncReadItems = popBytesArray();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // The field order matches the group read-sync request up to the item list. Only the URI
        // and the missing trailing deviceId differ.
        setUri(26279988);
        pushString(oppositeUuid);
        pushLong(fromUid);
        pushLong(toGuid);
        pushLong(cts);
        pushByte(deviceType);
        pushShort(channel);
        pushBytesArray(syncReadItems);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("PGroupOppositeSyncReadReceive{").append(", oppositeUuid=").append(this.oppositeUuid).append(", fromUid=").append(this.fromUid).append(", toGuid=").append(this.toGuid)
                .append(", cts=").append(this.cts).append(", deviceType=").append(this.deviceType).append(", channel=").append(this.channel).append(", syncReadItems=").append(Arrays.toString(this.syncReadItems))
                .append("}");
        return ret.toString();
    }

}
