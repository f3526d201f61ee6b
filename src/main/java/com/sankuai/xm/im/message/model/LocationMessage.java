package com.sankuai.xm.im.message.model;

/** A location message. */
public class LocationMessage extends IMMessage {
}
