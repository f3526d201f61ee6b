package com.sankuai.xm.base.db;

import com.sankuai.xm.base.ContextHolder;

/** The IM SDK's databases: they can be opened once the SDK has its app context. */
public final class DBManager {
    private static final DBManager INSTANCE = new DBManager();

    private DBManager() {
    }

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public boolean isDBReady() {
        return ContextHolder.getInstance().getContext() != null;
    }
}
