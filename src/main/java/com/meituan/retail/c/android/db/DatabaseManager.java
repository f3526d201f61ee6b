/*
 * Builds a single DatabaseManager lazily from the application context. It opens the database file
 * writable and wraps it in one DaoSession that every caller shares. The helper creates the
 * image-report table only when the file is first made.
 */
package com.meituan.retail.c.android.db;

import android.content.Context;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.model.dao.DaoSession;
import com.meituan.retail.c.android.model.dao.ImageReportEntityDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/** Opens the app's database once and hands out its DAO session. */
public final class DatabaseManager {

    private static final String DB_NAME = "retail.db";
    private static final int DB_VERSION = 1;

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile DatabaseManager instance;

    private final DaoSession daoSession;

    private DatabaseManager(Context context) {
        // getWritableDb opens or creates the file here, on the thread of the first getInstance
        // call.
        daoSession = new DaoSession(new OpenHelper(context).getWritableDb());
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private static final class OpenHelper extends DatabaseOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, DB_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false asks for no IF NOT EXISTS guard; greenDAO runs onCreate only when the file is
            // new.
            ImageReportEntityDao.createTable(db, false);
        }
    }
}
