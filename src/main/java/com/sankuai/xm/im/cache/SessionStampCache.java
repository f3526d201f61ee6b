package com.sankuai.xm.im.cache;

import com.sankuai.xm.im.session.entry.SessionStamp;

import java.util.HashMap;
import java.util.Map;

/** The chats' read stamps in memory, by chat key, over the chat_stamp table. */
public final class SessionStampCache {
    public final DBProxy dbProxy = DBProxy.getInstance();
    public final Object lock = new Object();
    public final Map<String, SessionStamp> stampCache = new HashMap<>();
}
