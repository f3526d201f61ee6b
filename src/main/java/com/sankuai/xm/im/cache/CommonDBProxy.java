/*
 * Singleton proxy for the IM kit database file imkit_db.db at schema version 2, obtained through
 * ServiceManager. onInit sets up the database with flags 15 and a c_2 upgrade handler. initStores
 * creates the vcard store and releaseStores clears it, so initStores has to run before
 * releaseStores.
 */
package com.sankuai.xm.im.cache;

import com.dianping.shield.dynamic.processor.c_2;
import com.sankuai.xm.base.ContextHolder;
import com.sankuai.xm.base.db.BaseDBProxy;
import com.sankuai.xm.base.db.DBConfig;
import com.sankuai.xm.base.db.DBConnection;
import com.sankuai.xm.base.db.DBFileUtils;
import com.sankuai.xm.base.db.DBManager;
import com.sankuai.xm.base.db.DBUpgradeHandler;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.im.vcard.db.VCardStore;

public class CommonDBProxy extends BaseDBProxy {
    public VCardStore vcardProxy;

    /**
     * The holder class delays the ServiceManager lookup until the first call to getInstance.
     */
    public static final class InstanceHolder {
        public static final CommonDBProxy INSTANCE = ServiceManager.getService(CommonDBProxy.class);
    }

    public static CommonDBProxy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final DBUpgradeHandler getUpgradeHandler() {
        // Each call returns a new c_2 instance; onInit builds its own separately.
        return new c_2();
    }

    @Override
    public final String getDBPath(String name) {
        // The name argument is ignored; an empty path is returned until the DB manager reports
        // ready.
        if (!DBManager.getInstance().isDBReady()) {
            return "";
        }
        return DBFileUtils.getDatabasePath(context, "imkit_db.db");
    }

    // Only the IM kit database is handled here, at schema version 2
    @Override
    public final int getDBVersion(String name) {
        // A null name, or any name that does not contain the file name, gets -1; for example,
        // "dir/imkit_db.db" gets 2.
        if (name == null || !name.contains("imkit_db.db")) {
            return -1;
        }
        return 2;
    }

    @Override
    public final String getDefaultDBName() {
        return "imkit_db.db";
    }

    @Override
    public final String getDBName() {
        return "imkit_db.db";
    }

    public final void openDefault() {
        // Opens the default database by name, with null as the second argument.
        openDB("imkit_db.db", null);
    }

    @Override
    public final void releaseStores() {
        // vcardProxy is null until initStores runs, so calling this earlier throws
        // NullPointerException.
        this.vcardProxy.clear();
    }

    @Override
    public final void onInit() {
        DBConfig config = new DBConfig(2, new c_2());
        config.setFlags(15);
        // The fourth argument is false, and the Context comes from ContextHolder.
        initDB(ContextHolder.getInstance().getContext(), config, "imkit_db.db", false);
    }

    @Override
    public final void initStores() {
        this.vcardProxy = new VCardStore();
    }

    @Override
    public final void onOpened(DBConnection connection) {
    }
}
