package com.sankuai.xm.base.proto.protobase;

/** The second version's packet format (PacketV2). */
public interface PacketFormatV2 extends PacketFormat {
}
