package com.sankuai.xm.im.message.model;

/** The notice that a message was taken back. */
public class RevokeMessage extends IMMessage {
}
