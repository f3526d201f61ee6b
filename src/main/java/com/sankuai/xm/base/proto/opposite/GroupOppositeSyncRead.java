/*
 * Carries a group read-sync packet: an opposite uuid, a sender uid, a group id, a cts value, a
 * device type, a channel and a list of raw byte-array items, plus the inherited deviceId. Callers
 * fill the public fields, either directly or through the setters, and then call marshall(), which
 * writes them under a fixed URI. unmarshall() reads them back in the same order, so the push and
 * pop sequences must stay in lockstep.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 点对点群消息已读同步
 */
public final class GroupOppositeSyncRead extends ProtoPacket {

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

    public final void setOppositeUuid(final String oppositeUuid) {
        this.oppositeUuid = oppositeUuid;
    }

    /**
     * 发送方uid
     */
    public final void setFromUid(final long fromUid) {
        this.fromUid = fromUid;
    }

    /**
     * 接收方gid
     */
    public final void setToGuid(final long toGuid) {
        this.toGuid = toGuid;
    }

    /**
     * 同步的已读消息列表
     */
    public final void setSyncReadItems(final byte[][] syncReadItems) {
        this.syncReadItems = syncReadItems;
    }

    public final void setChannel(final short channel) {
        this.channel = channel;
    }

    /**
     * 设备类型
     */
    public final void setDeviceTypeToOne() {
        // This is the only setter that touches deviceType. The field starts at 0, so it holds 0 or
        // 1 unless code writes the public field directly.
        this.deviceType = 1;
    }

    public final void setCts(final long cts) {
        this.cts = cts;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        // The base decode must run first so that the pop calls below read the body from its start,
        // in the order marshall pushed it.
        super.unmarshall(data);
        oppositeUuid = popString();
        fromUid = popLong();
        toGuid = popLong();
        cts = popLong();
        deviceType = popByte();
        channel = popShort();
        // This class does not decode the entries; each one stays an opaque byte array.
        syncReadItems = popBytesArray();
        deviceId = popString();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // Sets this packet's fixed URI. The body fields that follow must keep the exact order in
        // which unmarshall pops them.
        setUri(26279985);
        pushString(oppositeUuid);
        pushLong(fromUid);
        pushLong(toGuid);
        pushLong(cts);
        pushByte(deviceType);
        pushShort(channel);
        pushBytesArray(syncReadItems);
        // deviceId is not declared in this class, so it comes from ProtoPacket. It is the last
        // field on the wire, after the item list.
        pushString(deviceId);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        // Arrays.toString on a byte[][] prints each inner array by its identity string, not by its
        // bytes.
        ret.append("PGroupOppositeSyncRead{").append(", oppositeUuid=").append(this.oppositeUuid).append(", fromUid=").append(this.fromUid).append(", toGuid=").append(this.toGuid)
                .append(", cts=").append(this.cts).append(", deviceType=").append(this.deviceType).append(", channel=").append(this.channel).append(", syncReadItems=").append(Arrays.toString(this.syncReadItems))
                .append(", deviceId=").append(this.deviceId).append("}");
        return ret.toString();
    }

}
