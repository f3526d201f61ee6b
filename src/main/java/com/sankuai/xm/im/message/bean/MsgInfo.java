package com.sankuai.xm.im.message.bean;

/**
 * A message as the IM lists hold it: known by its uuid and ordered by its stamps.
 */
public class MsgInfo extends WatermarkHolder {
}
