package com.sankuai.xm.im.session;

import com.sankuai.xm.im.message.bean.BaseMessage;

/**
 * The chat a message belongs to: its chat id, category and channel. The chat key joins the three
 * and names the chat in the tables.
 */
public final class SessionId {
    private final long chatId;
    private final long peerUid;
    private final int category;
    private final short channel;

    public SessionId(long chatId, long peerUid, int category, short channel) {
        this.chatId = chatId;
        this.peerUid = peerUid;
        this.category = category;
        this.channel = channel;
    }

    public static SessionId fromMessage(BaseMessage message) {
        return new SessionId(message.getChatId(), 0L, message.getCategory(), message.getChannel());
    }

    public static SessionId obtain(BaseMessage message) {
        return fromMessage(message);
    }

    public long getChatId() {
        return chatId;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public int getCategory() {
        return category;
    }

    public short getChannel() {
        return channel;
    }

    /** A chat with an id and a category. */
    public boolean isValid() {
        return chatId != 0 && category > 0;
    }

    public String getChatKey() {
        return chatId + "_" + peerUid + "_" + category + "_" + channel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionId && ((SessionId) o).getChatKey().equals(getChatKey());
    }

    @Override
    public int hashCode() {
        return getChatKey().hashCode();
    }
}
