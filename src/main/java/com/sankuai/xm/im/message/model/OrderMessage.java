package com.sankuai.xm.im.message.model;

/** An order card. */
public class OrderMessage extends IMMessage {
}
