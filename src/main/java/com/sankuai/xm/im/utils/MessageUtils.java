package com.sankuai.xm.im.utils;

import com.sankuai.xm.im.message.bean.MessageInfo;
import com.sankuai.xm.im.message.bean.WatermarkHolder;
import com.sankuai.xm.im.message.model.QuoteMessage;
import com.sankuai.xm.im.session.SessionId;

import org.json.JSONObject;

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

    /**
     * The server stamp of a message known only by its id. The server issues ids in the order of
     * its stamps, and the client names no layout for them, so the id stands for the stamp: it
     * orders the message as the stamp would.
     */
    public static long msgIdToStamp(long msgId) {
        return msgId;
    }

    /**
     * The chat that an API answer names ("chatId", "peerUid", "channel", as the message tables
     * name them) in the category; null when it names no chat.
     */
    public static SessionId sessionIdFromApiJson(int category, JSONObject json) {
        SessionId sessionId = new SessionId(json.optLong("chatId"), json.optLong("peerUid"), category,
                (short) json.optInt("channel"));
        return sessionId.isValid() ? sessionId : null;
    }

    /**
     * The message categories that the services keep, one service a message table: 1 the personal
     * chats (1, 9), 2 the groups (2), 3 the public accounts (3, 10, 11).
     */
    public static List<Integer> getAllCategoryOfService(int... services) {
        List<Integer> categories = new ArrayList<>();
        for (int service : services) {
            switch (service) {
                case 1:
                    categories.add(1);
                    categories.add(9);
                    break;
                case 2:
                    categories.add(2);
                    break;
                case 3:
                    categories.add(3);
                    categories.add(10);
                    categories.add(11);
                    break;
                default:
                    break;
            }
        }
        return categories;
    }
}
