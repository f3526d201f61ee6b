package com.sankuai.xm.im.message.bean;

import java.io.Serializable;

/** The latest message of a chat as a chat list shows it. */
public class ChatMessage extends WatermarkHolder implements Serializable {
}
