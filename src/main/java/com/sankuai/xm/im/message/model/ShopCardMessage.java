package com.sankuai.xm.im.message.model;

/** A shop card. */
public class ShopCardMessage extends IMMessage {
}
