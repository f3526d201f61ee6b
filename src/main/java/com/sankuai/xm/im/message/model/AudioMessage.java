package com.sankuai.xm.im.message.model;

/** A voice message. */
public class AudioMessage extends IMMessage {
}
