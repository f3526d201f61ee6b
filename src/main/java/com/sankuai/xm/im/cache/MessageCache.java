package com.sankuai.xm.im.cache;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.tinyorm.ResultHolder;
import com.sankuai.xm.im.cache.bean.CachedMessage;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.session.SessionId;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM client's message cache: each chat's entry holds its stored messages by uuid and remembers
 * when it was last used. Writes go to the message table of the message's category first.
 */
public final class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();

    public final DBProxy dbProxy = DBProxy.getInstance();
    public final Object lock = new Object();
    public final Map<String, SessionCacheEntry> sessionCache = new HashMap<>();

    private MessageCache() {
    }

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    /** The table of a category: 1 and 9 one-to-one, 2 group, 3, 10 and 11 public; null for others. */
    public static String tableOf(int category) {
        switch (category) {
            case 1:
            case 9:
                return "msg_info";
            case 2:
                return "grp_msg_info";
            case 3:
            case 10:
            case 11:
                return "pub_msg_info";
            default:
                return null;
        }
    }

    /** Stores the message; true (and the stored message in the holder) when it was written. */
    public static boolean insertMessage(MessageCache cache, CachedMessage message, String[] ids,
            ResultHolder<CachedMessage> holder) {
        String table = message == null ? null : tableOf(message.getCategory());
        Database db = cache.dbProxy.getDatabase();
        if (table == null || db == null || OrmHelper.getInstance().insertInto(db, table, message) == -1) {
            return false;
        }
        holder.set(message);
        return true;
    }

    /** Puts the message in its chat's entry, or takes it out when remove is set. */
    public static void updateMessageCache(MessageCache cache, CachedMessage message, boolean remove) {
        SessionId sessionId = SessionId.fromMessage(message);
        synchronized (cache.lock) {
            SessionCacheEntry entry = cache.sessionCache.get(sessionId.getChatKey());
            if (entry == null) {
                if (remove) {
                    return;
                }
                entry = new SessionCacheEntry(sessionId);
                cache.sessionCache.put(sessionId.getChatKey(), entry);
            }
            if (remove) {
                entry.messages.remove(message.getMsgUuid());
            } else {
                entry.messages.put(message.getMsgUuid(), message);
            }
            entry.setTimestamp(System.currentTimeMillis());
        }
    }

    /** The cached message with the uuid, or null. */
    public BaseMessage getMessage(String msgUuid) {
        synchronized (lock) {
            for (SessionCacheEntry entry : sessionCache.values()) {
                CachedMessage message = entry.messages.get(msgUuid);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /** A chat's cached messages, stamped with the time they were last used. */
    public static class SessionCacheEntry {
        private final SessionId sessionId;
        private final HashMap<String, CachedMessage> messages = new HashMap<>();
        private long timestamp;

        public SessionCacheEntry(SessionId sessionId) {
            this.sessionId = sessionId;
        }

        public SessionId getSessionId() {
            return sessionId;
        }

        public Map<String, CachedMessage> getMessages() {
            return messages;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
