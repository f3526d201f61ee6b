package com.sankuai.xm.base.db;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.cache.DBProxy;

/** Runs steps on the IM database's thread, after the database work queued before them. */
public final class DbExecutor {
    private static final DbExecutor INSTANCE = new DbExecutor();

    private DbExecutor() {
    }

    public static DbExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final IMClient.ResultCallback<Void> callback) {
        DBProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        }, null);
    }
}
