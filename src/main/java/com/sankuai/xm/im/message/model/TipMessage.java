package com.sankuai.xm.im.message.model;

/** A tip line in the chat. */
public class TipMessage extends IMMessage {
}
