package com.sankuai.xm.im.message.model;

/** A bundle of forwarded messages. */
public class ForwardMessage extends IMMessage {
}
