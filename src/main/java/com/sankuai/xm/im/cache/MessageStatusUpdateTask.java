/*
 * Sets opposite status 1 on one session's messages up to a sequence stamp, first in the
 * pub_msg_info table and then in the in-memory session cache. excludeOwn decides whether the
 * change targets messages from other senders or those from the current user. The cache pass runs
 * under the cache's lock, which guards the shared session map.
 */
package com.sankuai.xm.im.cache;

import android.content.ContentValues;

import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.cache.bean.BaseDBMessage;
import com.sankuai.xm.im.session.SessionId;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MessageStatusUpdateTask implements Runnable {
    public final MessageCache cache;
    public final long fromSts;
    public final long toSts;
    public final boolean excludeOwn;
    public final int msgOppositeStatus = 1;
    public final SessionId sessionId;

    public MessageStatusUpdateTask(MessageCache cache, long fromSts, long toSts, boolean excludeOwn, SessionId sessionId) {
        this.cache = cache;
        this.fromSts = fromSts;
        this.toSts = toSts;
        this.excludeOwn = excludeOwn;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        String clause;
        // An inverted range returns before the database or cache is touched; for example, fromSts
        // 20 and toSts 10 does nothing.
        if (this.fromSts > this.toSts) {
            return;
        }
        Database db = this.cache.dbProxy.getDatabase();
        // Both clauses use the same six placeholders, so one argument array serves either. Only
        // the last comparison against the current uid flips between != and =.
        if (this.excludeOwn) {
            clause = "chatId=? AND peerUid=? AND channel=? AND sts<=? AND sts>? AND fromUid!=?";
        } else {
            clause = "chatId=? AND peerUid=? AND channel=? AND sts<=? AND sts>? AND fromUid=?";
        }

        // The argument order follows the clause: toSts fills sts<=? and fromSts fills sts>?, so
        // fromSts 10 and toSts 20 updates stamps 11 to 20.
        String[] whereArgs = new String[]{String.valueOf(this.sessionId.getChatId()), String.valueOf(this.sessionId.getPeerUid()), String.valueOf(this.sessionId.getChannel()), String.valueOf(this.toSts), String.valueOf(this.fromSts), String.valueOf(this.cache.dbProxy.getCurrentUid())};
        ContentValues cv = new ContentValues();
        cv.put("msgOppositeStatus", Integer.valueOf(this.msgOppositeStatus));
        ((SysDBDatabase)db).update("pub_msg_info", cv, clause, whereArgs);

        // Keep the cached messages of public sessions in sync with the database
        synchronized (this.cache.lock) {
            MessageCache.SessionCacheEntry entry = this.cache.sessionCache.get(this.sessionId.getChatKey());
            if (entry != null) {
                int status = entry.getSessionId().getCategory();
                // Only sessions of category 3, or of 10 and above, have their cached messages
                // changed.
                if (status == 3 || status >= 10) {
                    for (Map.Entry next : (Set<Map.Entry>) ((HashMap) entry.getMessages()).entrySet()) {
                        BaseDBMessage v = (BaseDBMessage) next.getValue();
                        // Cached messages are filtered by toSts and by sender alone, and null
                        // values are skipped.
                        if (v != null && v.getSts() <= this.toSts) {
                            if (this.excludeOwn) {
                                if (v.getFromUid() != this.cache.dbProxy.getCurrentUid()) {
                                    v.setMsgOppositeStatus(1);
                                }
                            } else if (v.getFromUid() == this.cache.dbProxy.getCurrentUid()) {
                                v.setMsgOppositeStatus(1);
                            }
                        }
                    }
                }
            }
        }
    }
}
