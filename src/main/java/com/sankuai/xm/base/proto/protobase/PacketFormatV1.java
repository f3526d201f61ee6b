package com.sankuai.xm.base.proto.protobase;

/** The first version's packet format (PacketV1). */
public interface PacketFormatV1 extends PacketFormat {
}
