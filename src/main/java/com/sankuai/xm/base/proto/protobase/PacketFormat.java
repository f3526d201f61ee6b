package com.sankuai.xm.base.proto.protobase;

/** A packet format that a request or holder is built on. */
public interface PacketFormat {
}
