package com.sankuai.xm.im.message.model;

/** A shared contact. */
public class ContactMessage extends IMMessage {
}
