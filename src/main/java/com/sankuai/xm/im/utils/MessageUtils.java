package com.sankuai.xm.im.utils;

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
