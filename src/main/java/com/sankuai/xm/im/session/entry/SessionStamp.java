package com.sankuai.xm.im.session.entry;

import com.sankuai.xm.base.tinyorm.annotation.Table;

/** How far a chat was read: the server stamp of its last read message, kept by the chat key. */
@Table(name = "chat_stamp", key = "chat_key")
public class SessionStamp {
    private String chat_key;
    private long stamp;

    public SessionStamp() {
    }

    public SessionStamp(String chatKey, long stamp) {
        this.chat_key = chatKey;
        this.stamp = stamp;
    }

    public String getChatKey() {
        return chat_key;
    }

    public long getStamp() {
        return stamp;
    }
}
