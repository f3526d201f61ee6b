/*
 * Reads the stored stamps for a list of sessions from the chat_stamp table in one query and
 * returns them through a callback. Session ids are reduced to a set of chat keys that form an IN
 * selection, and each row is mapped to a SessionStamp. Failures are reported and rethrown instead
 * of reaching the callback.
 */
package com.sankuai.xm.im.cache;

import android.database.Cursor;

import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.db.DBException;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.base.tinyorm.ResultCallback;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionStamp;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public final class SessionStampLoadTask implements Runnable {
    public final SessionStampCache cache;
    public final List sessionIds;
    public final ResultCallback callback;

    public SessionStampLoadTask(SessionStampCache cache, List sessionIds, ResultCallback callback) {
        this.cache = cache;
        this.sessionIds = sessionIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashSet<String> chatKeys = new HashSet<String>();
        // Duplicate sessions collapse to one key, so each chat key appears once in the IN clause.
        for (SessionId sessionId : (List<SessionId>) this.sessionIds) {
            chatKeys.add(sessionId.getChatKey());
        }

        SelectionBuilder selection = SelectionBuilder.inClause("chat_key", chatKeys, true);
        String where = selection.build();
        LinkedList<SessionStamp> stamps = new LinkedList<>();
        Cursor cursor = null;
        try {
            Database db = this.cache.dbProxy.getDatabase();
            // Without a database no query runs, and the callback receives an empty list.
            if (db != null) {
                cursor = ((SysDBDatabase) db).query("chat_stamp", null, where, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SessionStamp stamp = (SessionStamp) OrmHelper.getInstance()
                                .fromCursor(SessionStamp.class, cursor);
                        if (stamp != null) {
                            stamps.add(stamp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The error is reported and then wrapped in DBException; finally still closes the
            // cursor before the exception leaves run.
            this.cache.dbProxy.reportError("SessionStampDBProxy::load", e.toString());
            throw new DBException(e);
        } finally {
            ErrorCodeChecker.closeQuietly(cursor);
        }
        this.callback.onResult(stamps);
    }
}
