package com.sankuai.xm.im.message.model;

/** A message whose content the app defines. */
public class CustomMessage extends IMMessage {
}
