/*
 * Joins message sending, inbound handling and write callbacks into one type; ChannelHandlerAdapter
 * receives it as its pipeline.
 */
package com.dianping.nvtunnelkit.kit;

public interface Pipeline<C, S, R> extends MessageSender<C, S>, MessageHandler<C, S>, WriteHandler<C, S> {
}
