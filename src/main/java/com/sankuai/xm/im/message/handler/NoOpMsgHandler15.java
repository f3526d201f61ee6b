/*
 * Placeholder handler with no members that implements MsgHandler directly.
 */
package com.sankuai.xm.im.message.handler;

public final class NoOpMsgHandler15 implements MsgHandler {

}
