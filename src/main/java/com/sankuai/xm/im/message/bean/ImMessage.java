package com.sankuai.xm.im.message.bean;

/** A message of the IM core that a data message cleans up. */
public class ImMessage extends MessageEntity {
}
