package com.sankuai.xm.im.message.model;

/** A picture message. */
public class ImageMessage extends IMMessage {
}
