package com.sankuai.xm.base.proto.send;

import com.sankuai.xm.base.proto.protobase.PacketFormat;
import com.sankuai.xm.base.proto.protobase.PacketHolder;

/** A request sent on the IM link over a packet of the given format. */
public abstract class SendRequest<T extends PacketFormat> extends PacketHolder<T> {
}
