package com.sankuai.xm.im.message.model;

/** A text message. */
public class TextMessage extends IMMessage {
}
