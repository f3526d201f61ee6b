package com.sankuai.xm.im.cache.bean;

/** A stored message as the message cache holds it; its category names its table. */
public class CachedMessage extends BaseDBMessage {
}
