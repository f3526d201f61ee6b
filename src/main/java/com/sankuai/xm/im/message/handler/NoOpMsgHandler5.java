/*
 * Placeholder handler with no methods; its constructor ignores the processor.
 */
package com.sankuai.xm.im.message.handler;

import com.sankuai.xm.im.message.MessageProcessor;

public final class NoOpMsgHandler5 extends BaseMsgHandler {

    public NoOpMsgHandler5(MessageProcessor messageManager) {
    }

}
