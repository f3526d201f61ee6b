package com.sankuai.xm.im.message.model;

/** A video message. */
public class VideoMessage extends IMMessage {
}
