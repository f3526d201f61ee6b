package com.sankuai.xm.im.message.bean;

/** A message as the server hands it to the receive task, before it is stored. */
public class MessageInfo extends BaseMessage {
}
