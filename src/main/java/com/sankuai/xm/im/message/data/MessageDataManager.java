package com.sankuai.xm.im.message.data;

import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.cache.MessageCache;
import com.sankuai.xm.im.session.SessionId;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's stored message data; while the server has it cleaned, the cleaning flag is up. The
 * server's cleans delete stored messages by chat or by channel up to a time stamp.
 */
public final class MessageDataManager {
    private volatile boolean cleaning;
    private final Map<SessionId, JSONObject> sessionExts = Collections.synchronizedMap(new HashMap<SessionId, JSONObject>());

    public boolean isCleaning() {
        return cleaning;
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    /** Deletes each chat's messages stamped at or before its {mid, delTs} pair's delTs. */
    public void cleanSessions(Map<SessionId, Long[]> actions) {
        SysDBDatabase db = database();
        for (Map.Entry<SessionId, Long[]> action : actions.entrySet()) {
            SessionId sessionId = action.getKey();
            String table = MessageCache.tableOf(sessionId.getCategory());
            if (db != null && table != null) {
                db.delete(table, "chatId=? AND channel=? AND sts<=?", new String[]{String.valueOf(sessionId.getChatId()),
                        String.valueOf(sessionId.getChannel()), String.valueOf(action.getValue()[1])});
            }
        }
    }

    /** Deletes the messages of the categories in the channels stamped at or before cleanTs. */
    public void cleanChannels(short[] channels, int[] categories, long cleanTs) {
        SysDBDatabase db = database();
        for (int category : categories) {
            String table = MessageCache.tableOf(category);
            for (short channel : channels) {
                if (db != null && table != null) {
                    db.delete(table, "category=? AND channel=? AND sts<=?", new String[]{String.valueOf(category),
                            String.valueOf(channel), String.valueOf(cleanTs)});
                }
            }
        }
    }

    /** Keeps each chat's ext ({ext, extTs}) as the server last sent it. */
    public void updateSessionExts(Map<SessionId, JSONObject> exts) {
        sessionExts.putAll(exts);
    }

    private static SysDBDatabase database() {
        Database db = DBProxy.getInstance().getDatabase();
        return db == null ? null : (SysDBDatabase) db;
    }
}
