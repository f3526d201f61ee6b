/*
 * Marker interface without methods, implemented by every handler type here.
 */
package com.sankuai.xm.im.message.handler;

public interface MsgHandler {
}
