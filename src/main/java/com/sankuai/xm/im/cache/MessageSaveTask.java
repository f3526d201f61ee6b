/*
 * Deletes one stored message, found by its UUID and category, from the database on whatever thread
 * runs it, then reports whether the delete succeeded. The category picks which DB message type,
 * and so which table mapping, the ORM uses. The result reaches the callback as a boolean.
 */
package com.sankuai.xm.im.cache;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.tinyorm.ResultCallback;
import com.sankuai.xm.im.cache.bean.GroupDBMessage;
import com.sankuai.xm.im.cache.bean.PersonalDBMessage;
import com.sankuai.xm.im.cache.bean.PubDBMessage;
import com.sankuai.xm.im.message.bean.BaseMessage;

public final class MessageSaveTask implements Runnable {
    public final MessageCache cache;
    public final int category;
    public final String msgUuid;
    public final ResultCallback callback;

    public MessageSaveTask(MessageCache cache, int category, String msgUuid, ResultCallback callback) {
        this.cache = cache;
        this.category = category;
        this.msgUuid = msgUuid;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Pick the DB message type matching the category; unknown categories are skipped
        BaseMessage message;
        switch (this.category) {
            case 1:
            case 9:
                message = new PersonalDBMessage(this.category);
                break;
            case 2:
                message = new GroupDBMessage();
                break;
            case 3:
            case 10:
            case 11:
                message = new PubDBMessage(this.category);
                break;
            default:
                message = null;
                break;
        }
        // For an unrecognised category nothing is deleted and the callback is never invoked, so a
        // caller waiting on it gets no result.
        if (message != null) {
            message.setMsgUuid(this.msgUuid);
            message.setCategory(this.category);
            // The database comes from the cache's proxy on every run, so the task holds no
            // connection of its own between runs.
            Database db = this.cache.dbProxy.getDatabase();
            boolean success = OrmHelper.getInstance().delete(db, message);
            this.callback.onResult(success);
        }
    }
}
