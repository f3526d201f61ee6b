package com.sankuai.xm.im.message.model;

/** A link message. */
public class LinkMessage extends IMMessage {
}
