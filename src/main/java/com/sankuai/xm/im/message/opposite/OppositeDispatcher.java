/*
 * Forwards every message batch from the IM client to each controller in the shared set, passing
 * the received flag through unchanged.
 */
package com.sankuai.xm.im.message.opposite;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.IMMessage;

import java.util.List;

public final class OppositeDispatcher implements IMClient.MessageListener {
    @Override
    public final void onMessages(List<IMMessage> messageList, boolean isReceived) {
        for (BaseOppositeController controller : BaseOppositeController.controllers) {
            controller.handleMessages(messageList, isReceived);
        }
    }
}
