/*
 * Looks up stored message additions for a collection of message ids and passes the mapped rows
 * back through a ResultHolder. MsgAdditionCache runs this task through DBProxy.executeSync and
 * reads the holder after that call returns.
 */
package com.sankuai.xm.im.cache;

import android.database.Cursor;

import com.meituan.android.mrn.utils.thread.CloseUtils;
import com.meituan.android.yoda.util.OrmMapper;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.base.tinyorm.ResultHolder;
import com.sankuai.xm.im.message.bean.MsgAddition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class QueryAdditionsTask implements Runnable{
    public final MsgAdditionCache cache;
    public final Collection msgIds;
    public final ResultHolder<List<MsgAddition>> result;

    public QueryAdditionsTask(MsgAdditionCache cache, Collection msgIds, ResultHolder<List<MsgAddition>> result) {
        this.cache = cache;
        this.msgIds = msgIds;
        this.result = result;
    }

    @Override
    public final void run() {
        // The ids are turned into strings, and the set removes repeats, so an id that appears
        // twice produces one IN entry.
        Set<String> msgIdStrs = new HashSet<String>(msgIds.size());
        for (Long msgId : (Collection<Long>) msgIds) {
            msgIdStrs.add(msgId.toString());
        }
        List<MsgAddition> result = new ArrayList<MsgAddition>();
        SelectionBuilder builder = SelectionBuilder.in("msgid", msgIdStrs, false);
        Cursor c = null;
        SysDBDatabase dbx = (SysDBDatabase) cache.db.getDatabase();
        try {
            c = dbx.query("addition", builder.build(), null, "msgid desc");
            // The holder is set only when at least one row matched. An empty lookup leaves it
            // untouched, so the caller sees whatever it held before.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    result.add(OrmMapper.instance().readRow(MsgAddition.class,c));
                }
                this.result.set(result);
            }
        }
        finally {
            CloseUtils.close(c);
        }
    }
}
