package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.message.EncodedMessage;

import java.util.List;

/**
 * Receives a business's messages: those delivered one by one, and the batches of a sync topic.
 */
public interface MessageReceiver {
    void onMessageReceived(List<EncodedMessage> messages);

    void dispatch(List<EncodedMessage> messages);
}
