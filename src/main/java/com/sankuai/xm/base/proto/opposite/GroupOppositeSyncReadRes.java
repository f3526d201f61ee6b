/*
 * Encodes a group read-sync result whose field order differs from the request: uuid, cts, device
 * type, sender uid, then the item list. Only the uuid has an accessor, so other fields are read
 * straight from the public members after unmarshall().
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 群聊点对点消息已读同步返回
 */
public final class GroupOppositeSyncReadRes extends ProtoPacket {

    public String oppositeUuid;
    public long cts;
    /**
     * 设备类型
     */
    public byte deviceType;
    public long fromUid;
    /**
     * 群消息同步内容
     */
    public byte[][] syncReadItems;

    public final String getOppositeUuid() {
        return oppositeUuid;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        // The pops follow marshall exactly. Here cts comes before fromUid, which is the reverse of
        // the request packet.
        super.unmarshall(data);
        oppositeUuid = popString();
        cts = popLong();
        deviceType = popByte();
        fromUid = popLong();
        syncReadItems = popBytesArray();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // Fixed URI for this result packet. It is pushed before the body fields.
        setUri(26279987);
        pushString(oppositeUuid);
        pushLong(cts);
        pushByte(deviceType);
        pushLong(fromUid);
        pushBytesArray(syncReadItems);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("PGroupOppositeSyncReadRes{").append(", oppositeUuid=").append(this.oppositeUuid).append(", fromUid=").append(this.fromUid).append(", cts=").append(this.cts)
                .append(", deviceType=").append(this.deviceType).append(", syncReadItems=").append(Arrays.toString(this.syncReadItems)).append("}");
        return ret.toString();
    }

}
