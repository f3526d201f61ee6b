package com.sankuai.xm.im.message.model;

/** A card message. */
public class CardMessage extends IMMessage {
}
