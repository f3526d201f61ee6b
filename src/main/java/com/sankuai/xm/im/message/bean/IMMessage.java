package com.sankuai.xm.im.message.bean;

/** A chat message of the IM client. */
public class IMMessage extends MessageEntity {
}
