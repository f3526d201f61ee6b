package com.sankuai.xm.im.session.entry;

import com.sankuai.xm.im.message.bean.WatermarkHolder;

/**
 * One chat session of the IM client: the chat it belongs to, its channel, and its latest message.
 */
public final class SessionEntry {
    private final long chatId;
    private final short channel;
    private final String lastMsgUuid;
    private final int unread;
    private final WatermarkHolder lastMessage = new WatermarkHolder();

    public SessionEntry(long chatId, short channel, String lastMsgUuid, int unread) {
        this.chatId = chatId;
        this.channel = channel;
        this.lastMsgUuid = lastMsgUuid;
        this.unread = unread;
        lastMessage.setMsgUuid(lastMsgUuid);
    }

    /** The chat's latest message. */
    public WatermarkHolder getLastMessage() {
        return lastMessage;
    }

    /** The chat's id. */
    public long getChatId() {
        return chatId;
    }

    /** The chat's channel. */
    public short getChannel() {
        return channel;
    }

    public String getLastMsgUuid() {
        return lastMsgUuid;
    }

    public int getUnread() {
        return unread;
    }

    @Override
    public String toString() {
        return "SessionEntry{chatId=" + chatId + ", channel=" + channel + ", lastMsgUuid=" + lastMsgUuid
                + ", unread=" + unread + "}";
    }
}
