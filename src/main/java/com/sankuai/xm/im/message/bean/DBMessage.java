package com.sankuai.xm.im.message.bean;

/** A message as read back from its message table: the columns every message table holds. */
public class DBMessage extends BaseMessage {
}
