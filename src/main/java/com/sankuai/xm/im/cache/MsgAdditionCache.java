/*
 * Stores and reads message additions in the "addition" table through DBProxy, wrapping each
 * operation in a traced Runnable. Writes and the size-based clean go through execute without
 * waiting for a result. Lookups by message id go through executeSync and read the rows back from a
 * ResultHolder that QueryAdditionsTask fills.
 */
package com.sankuai.xm.im.cache;

import android.database.Cursor;

import com.meituan.android.mrn.utils.thread.CloseUtils;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.base.tinyorm.ResultHolder;
import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.message.bean.MsgAddition;

import java.util.Collections;
import java.util.List;

public final class MsgAdditionCache {
    public DBProxy db = DBProxy.getInstance();

    public final void addOrUpdate(MsgAddition addition){
        // Invalid additions are logged and dropped, so nothing is queued for them.
        if (!addition.valid()) {
            com.alipay.sdk.m.l.a_2.I("MsgAdditionDBProxy","addOrUpdate","addition invalid,%s",addition);
            return;
        }

        List<MsgAddition> additions = Collections.singletonList(addition);
        if (!CollectionUtils.isEmpty(additions)) {
            db.execute(Tracing.wrap(new AddAdditionsTask(this, additions)),null);
        }
    }

    public final MsgAddition getByMsgId(long msgId){
        MsgAddition result = null;
        List<Long> longList = Collections.singletonList(msgId);
        List<MsgAddition> list = null;

        if (!CollectionUtils.isEmpty(longList)) {
            ResultHolder<List<MsgAddition>> resultHolder = new ResultHolder<List<MsgAddition>>();
            db.executeSync(Tracing.wrap(new QueryAdditionsTask(this, longList,resultHolder)));
            list = resultHolder.get();
        }
        // QueryAdditionsTask sets the holder only when rows are found, and this check covers the
        // case where it was never set, so null is returned. Rows are sorted by msgid descending,
        // and with a single id the first row is taken.
        if (!CollectionUtils.isEmpty(list)) {
            result = list.get(0);
        }
        return result;
    }

    public final void cleanAsync(){
        db.execute(Tracing.wrap(new Runnable() {
            @Override
            public void run() {
                Cursor c = null;
                try {
                    SysDBDatabase dbx = (SysDBDatabase) db.getDatabase();
                    c = dbx.query("addition",null,null,null);
                    int count = c != null ? c.getCount() : 0;

                    // the whole table is cleared once it reaches this many rows
                    int cleanThreshold = 3000;
                    // Below 3000 rows nothing is deleted. At 3000 or more, for example exactly
                    // 3000, the whole table is emptied in one delete with no where clause.
                    if (count < cleanThreshold) {
                        com.alipay.sdk.m.l.a_2.r("MsgAdditionDBProxy","cleanAsync","no need clean, count=%d",count);
                        return;
                    }
                    int rowsDeleted = dbx.delete("addition",null,null);
                    com.alipay.sdk.m.l.a_2.r("MsgAdditionDBProxy","cleanAsync","count=%d",rowsDeleted);
                }finally {
                    CloseUtils.close(c);
                }
            }
        }),null);
    }
}
