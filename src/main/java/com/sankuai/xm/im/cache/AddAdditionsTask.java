/*
 * Inserts a batch of MsgAddition rows into the database inside one transaction, as a Runnable that
 * MsgAdditionCache hands to its DBProxy.
 */
package com.sankuai.xm.im.cache;

import com.meituan.android.yoda.util.OrmMapper;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.message.bean.MsgAddition;

import java.util.Collection;

public final class AddAdditionsTask implements Runnable {
    public final MsgAdditionCache cache;
    public final Collection additions;//need MsgAddition entities

    public AddAdditionsTask(MsgAdditionCache cache, Collection additions) {
        this.cache = cache;
        this.additions = additions;
    }

    @Override
    public final void run() {
        SysDBDatabase dbx = (SysDBDatabase) cache.db.getDatabase();
        try {
            dbx.beginTransaction();
            try {
                for(MsgAddition msgAddition : (Collection<MsgAddition>)additions){
                    OrmMapper.instance().insertAddition(dbx,msgAddition);
                }
                // Marking success before endTransaction commits every insert together; if any
                // insert throws, this line is skipped and endTransaction rolls back the whole
                // batch.
                dbx.setTransactionSuccessful();
            } finally {
                dbx.endTransaction();
            }
        }
        finally {
            // Runs even when the transaction work throws.
            dbx.release();
        }
    }
}
