package com.sankuai.xm.im.message.bean;

/**
 * A message as it arrives from the server, before it is stored.
 */
public class ReceivedMessage extends MsgInfo {
}
