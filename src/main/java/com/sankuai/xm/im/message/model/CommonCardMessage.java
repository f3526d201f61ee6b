package com.sankuai.xm.im.message.model;

/** A general card. */
public class CommonCardMessage extends IMMessage {
}
