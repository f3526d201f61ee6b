package com.sankuai.xm.im.message.bean;

/** A file message of any other kind. */
public class GenericFileMessage extends FileMessage {
}
