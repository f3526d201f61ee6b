package com.meituan.android.yoda.util;

import com.sankuai.xm.base.systemdb.SysDBDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the verification SDK's requests one after another off the main thread. */
public final class TaskExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor create() {
        return new TaskExecutor();
    }

    private static volatile TaskExecutor instance;

    /** The shared executor. */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** Creates the class's table in the database when it is missing (the IM SDK's object-table mapper does it). */
    public void createTable(SysDBDatabase db, Class<?> type) {
        OrmHelper.getInstance().createTable(db, type);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
