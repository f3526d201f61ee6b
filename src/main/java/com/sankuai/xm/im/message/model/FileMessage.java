package com.sankuai.xm.im.message.model;

/** A file message. */
public class FileMessage extends IMMessage {
}
