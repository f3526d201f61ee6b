package com.sankuai.xm.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.systemdb.SysDBDatabase;

import java.io.File;

/**
 * A database file of the IM SDK and the stores kept on it. The subclass names the file, its path
 * and version and the callback that makes its tables; onInit hands the context and config over
 * (an open runs it while either is missing). On open the tables are made or moved to
 * the version, the stores are made and onOpened is told.
 */
public abstract class BaseDBProxy {
    protected Context context;
    private DBConfig config;
    private DBConnection connection;

    public abstract DatabaseCallback getUpgradeHandler();

    public abstract String getDBPath(String name);

    public abstract int getDBVersion(String name);

    public abstract String getDefaultDBName();

    public abstract String getDBName();

    public abstract void releaseStores();

    public abstract void onInit();

    public abstract void initStores();

    public abstract void onOpened(DBConnection connection);

    /** Keeps the context and config; opens the named file at once when openNow is set. */
    public void initDB(Context context, DBConfig config, String name, boolean openNow) {
        this.context = context;
        this.config = config;
        if (openNow) {
            openDB(name, null);
        }
    }

    /** Opens the named file (closing one open before); the callback hears true, or the error. */
    public synchronized boolean openDB(String name, Callback<Boolean> callback) {
        if (config == null || context == null) {
            onInit();
        }
        String path = context == null || config == null ? "" : getDBPath(name);
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailure(10019, "db not ready: " + name);
            }
            return false;
        }
        close();
        new File(path).getParentFile().mkdirs();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(path, null);
        SysDBDatabase database = new SysDBDatabase(sqlite);
        int oldVersion = sqlite.getVersion();
        int newVersion = config.getVersion();
        DatabaseCallback handler = config.getCallback();
        if (oldVersion != newVersion && handler != null) {
            if (oldVersion == 0) {
                handler.onCreate(database);
            } else if (oldVersion < newVersion) {
                handler.onUpgrade(database, oldVersion, newVersion);
            } else {
                handler.onDowngrade(database, oldVersion, newVersion);
            }
        }
        sqlite.setVersion(newVersion);
        connection = new DBConnection(name, database);
        initStores();
        onOpened(connection);
        if (callback != null) {
            callback.onSuccess(true);
        }
        return true;
    }

    /** Closes the open file and lets its stores go. */
    public synchronized void close() {
        if (connection == null) {
            return;
        }
        releaseStores();
        connection.getDatabase().close();
        connection = null;
    }
}
