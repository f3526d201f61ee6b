package com.sankuai.xm.base.proto.protosingal;

/**
 * One signal (long-link) server entry that the IM settings hand around as a list.
 */
public final class SignalInfo {
}
