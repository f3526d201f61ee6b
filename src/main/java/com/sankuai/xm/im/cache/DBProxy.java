/*
 * getDatabase opens the SQLite file of the user IMClient reports, on first use or after that user
 * changes, and creates the TABLES each time a file is opened. execute and executeSync run their
 * tasks one at a time on the single "im-db" thread. MessageDBProxy maps a message category to a
 * table through MessageCache.tableOf and reads through getDatabase. The transaction helpers take
 * the Database that getDatabase returns.
 */
package com.sankuai.xm.im.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.service.StatisticsService;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.cache.bean.GroupDBMessage;
import com.sankuai.xm.im.cache.bean.PersonalDBMessage;
import com.sankuai.xm.im.cache.bean.PubDBMessage;
import com.sankuai.xm.im.message.bean.DBMessage;
import com.sankuai.xm.im.message.bean.MsgAddition;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionStamp;
import com.sankuai.xm.log.XmLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logged-in user's IM database: one SQLite file a user, its tables made on first open, and one
 * thread that runs every task on it in turn.
 */
public class DBProxy {
    /**
     * Each class is passed to OrmHelper.createTable whenever a file is opened, so a class added
     * here gets its table in every user's file.
     */
    private static final Class<?>[] TABLES = {MsgAddition.class, SessionStamp.class, PersonalDBMessage.class,
            GroupDBMessage.class, PubDBMessage.class};
    private static final DBProxy INSTANCE = new DBProxy();

    /**
     * One worker thread, so tasks run in the order they were submitted and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "im-db"));
    private final MessageDBProxy messageDBProxy = new MessageDBProxy();
    private SysDBDatabase database;
    /**
     * Starts at -1 so the first call opens a file even for uid 0, the logged-out id.
     */
    private long openUid = -1;

    public static DBProxy getInstance() {
        return INSTANCE;
    }

    public long getCurrentUid() {
        return IMClient.getInstance().getUid();
    }

    /** The current user's database, opened (and its tables made) on first use; null before init. */
    public synchronized Database getDatabase() {
        // The uid is read on every call, so a change of user is seen here. Example: with
        // imsdk_42.db open and uid now 7, the check fails, imsdk_42.db is closed and imsdk_7.db is
        // opened.
        long uid = getCurrentUid();
        if (database != null && openUid == uid) {
            return database;
        }
        Context context = IMClient.getInstance().getContext();
        if (context == null) {
            return null;
        }
        if (database != null) {
            database.close();
        }
        File file = context.getDatabasePath("imsdk_" + uid + ".db");
        // Makes sure the databases folder exists before openOrCreateDatabase creates the file in
        // it.
        file.getParentFile().mkdirs();
        database = new SysDBDatabase(SQLiteDatabase.openOrCreateDatabase(file, null));
        for (Class<?> table : TABLES) {
            OrmHelper.getInstance().createTable(database, table);
        }
        // Set only after the tables are made, so a failure above leaves the next call to try
        // again.
        openUid = uid;
        return database;
    }

    /** Closes the open database; the next use opens it again. */
    public synchronized void close() {
        // openUid is left as it is; since database becomes null, the next getDatabase opens the
        // file again.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /** Runs the task on the database thread; the callback hears whether it threw. */
    public void execute(Runnable task, Callback<Void> callback) {
        // Returns at once; the task and then the callback run later on the database thread.
        executor.execute(() -> {
            try {
                task.run();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } catch (RuntimeException e) {
                // Only RuntimeException is caught here, so an Error thrown by the task reaches
                // neither callback.
                reportError("DBProxy::execute", e.toString());
                if (callback != null) {
                    callback.onFailure(10019, e.toString());
                }
            }
        });
    }

    /** Runs the task on the database thread and waits for it. */
    public void executeSync(Runnable task) {
        try {
            // Blocks the caller until the task ends, so it must not be called from a task already
            // running on the database thread, which would then wait on itself.
            executor.submit(task).get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns without waiting; the task may
            // still run.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            reportError("DBProxy::executeSync", String.valueOf(e.getCause()));
            // A Runnable cannot throw checked exceptions, so the cause is in practice a
            // RuntimeException or an Error, and both are rethrown unchanged.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * The cast expects the SysDBDatabase that getDatabase returns; any other Database
     * implementation throws ClassCastException.
     */
    public void beginTransaction(Database db) {
        ((SysDBDatabase) db).beginTransaction();
    }

    public void setTransactionSuccessful(Database db) {
        ((SysDBDatabase) db).setTransactionSuccessful();
    }

    public void endTransaction(Database db) {
        ((SysDBDatabase) db).endTransaction();
    }

    public void reportError(String where, String error) {
        XmLogger.getInstance().error("DBProxy", "%s %s", where, error);
    }

    public MessageDBProxy getMessageDBProxy() {
        return messageDBProxy;
    }

    /** The message tables of the database. */
    public final class MessageDBProxy {
        /** Whether the chat's table of the category holds a message with the uuid. */
        public boolean isMessageExist(int category, SessionId sessionId, String msgUuid) {
            // The chat id is passed as a string bind argument.
            Cursor cursor = queryRow(category, "msgUuid=? AND chatId=?", msgUuid, String.valueOf(sessionId.getChatId()));
            try {
                return cursor != null && cursor.moveToFirst();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /** The stored message with the uuid in the category's table, or null. */
        public DBMessage queryMessage(int category, String msgUuid) {
            Cursor cursor = queryRow(category, "msgUuid=?", msgUuid);
            try {
                return cursor != null && cursor.moveToFirst()
                        ? (DBMessage) OrmHelper.getInstance().fromCursor(DBMessage.class, cursor) : null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Returns null when no database is open or the category has no table, for example category
         * 5; otherwise the caller must close the cursor.
         */
        private Cursor queryRow(int category, String selection, String... args) {
            Database db = getDatabase();
            String table = MessageCache.tableOf(category);
            return db == null || table == null ? null : ((SysDBDatabase) db).query(table, null, selection, args, null, "1");
        }

        /** Reports how many messages each message table holds, under "im_message_count". */
        public void reportMessageCount() {
            Database db = getDatabase();
            if (db == null) {
                return;
            }
            Map<String, Object> counts = new HashMap<>();
            // The same three tables that tableOf maps categories to.
            for (String table : new String[]{"msg_info", "grp_msg_info", "pub_msg_info"}) {
                Cursor cursor = ((SysDBDatabase) db).query(table, null, null, null);
                try {
                    counts.put(table, cursor.getCount());
                } finally {
                    // Closed in finally, so a failed count still releases the cursor.
                    cursor.close();
                }
            }
            StatisticsService.getInstance().reportEvent("im_message_count", counts);
        }
    }
}
