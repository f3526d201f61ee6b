package com.sankuai.xm.im.utils;

import com.sankuai.xm.im.message.bean.MessageInfo;
import com.sankuai.xm.im.message.bean.WatermarkHolder;
import com.sankuai.xm.im.message.model.QuoteMessage;

import java.util.ArrayList;
import java.util.List;

/** Rules on IM messages. */
public final class MessageUtils {
    /** Text longer than this is shown as a long-text message (the chat kit's text row limit). */
    public static final int MAX_TEXT_LENGTH = 500;

    private MessageUtils() {
    }

    public static boolean isLongTextMsg(QuoteMessage message) {
        return message != null && message.getText() != null && message.getText().length() > MAX_TEXT_LENGTH;
    }

    /**
     * Whether the received message takes the place of the stored one with its uuid: a revoke
     * notice (type 10 in the IM type table) replaces the message it revokes.
     */
    public static boolean isOverwrittenMsg(MessageInfo message, int receiveType) {
        return message != null && message.getMsgType() == 10;
    }

    /** The server ids of the messages, in their order. */
    public static List<Long> messagesToMsgIds(List<? extends WatermarkHolder> messages) {
        List<Long> ids = new ArrayList<>();
        if (messages != null) {
            for (WatermarkHolder message : messages) {
                ids.add(message.getMsgId());
            }
        }
        return ids;
    }
}
