/*
 * Empty abstract base between MsgHandler and the concrete handlers.
 */
package com.sankuai.xm.im.message.handler;

public abstract class BaseMsgHandler implements MsgHandler {
    
}
