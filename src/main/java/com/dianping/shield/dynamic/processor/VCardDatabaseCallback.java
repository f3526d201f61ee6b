package com.dianping.shield.dynamic.processor;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.db.DatabaseCallback;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.vcard.db.VCard;
import com.sankuai.xm.log.Logger2;

/**
 * The IM vcard table's database callback: creates the table, and rebuilds it on an upgrade from
 * version 1. The shrinker had merged it into RouterUtils; CommonDBProxy opens the IM kit database
 * with it.
 */
public class VCardDatabaseCallback implements DatabaseCallback {

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        SysDBDatabase sysDB = (SysDBDatabase) db;
        Logger2.log("CommonSQLiteHelper", "CommonSQLiteHelper::onUpgrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion + " ,path:" + sysDB.getPath());
        // Only an upgrade from version 1 rebuilds vcard. Dropping the table discards its rows.
        // Other upgrades only log.
        if (oldVersion == 1) {
            sysDB.execSQL("drop table vcard");
            OrmHelper.getInstance().createTable(sysDB, VCard.class);
        }
    }

    @Override
    public void onCreate(Database db) {
        SysDBDatabase sysDB = (SysDBDatabase) db;
        sysDB.beginTransaction();
        OrmHelper.getInstance().createTable(sysDB, VCard.class);
        sysDB.setTransactionSuccessful();
        sysDB.endTransaction();
    }

    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {

    }

}
