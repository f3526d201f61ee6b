/*
 * Maps ImageReportEntity to the IMAGE_REPORT_ENTITY table for greenDAO, keyed by the image's file
 * name. createTable builds the schema. bindValues writes an entity's six fields into an insert or
 * update statement. readKey and both readEntity overloads read them back from a cursor at matching
 * offsets. The key methods tell greenDAO that the file name, not the SQLite row id, identifies a
 * row. Column positions must agree across Properties, createTable and the bind and read methods,
 * or fields land in the wrong columns.
 */
package com.meituan.retail.c.android.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.meituan.retail.c.android.model.entity.ImageReportEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of the table IMAGE_REPORT_ENTITY: the saved images waiting for their report, by file name. */
public class ImageReportEntityDao extends AbstractDao<ImageReportEntity, String> {

    public static final String TABLENAME = "IMAGE_REPORT_ENTITY";

    /** The entity's columns, in the order they are bound and read. */
    public static class Properties {
        /**
         * A Property's first argument is its column ordinal, which is the cursor offset readEntity
         * uses. The true flag marks FileName as the primary key.
         */
        public static final Property FileName = new Property(0, String.class, "fileName", true, "FILE_NAME");
        public static final Property PoiId = new Property(1, long.class, "poiId", false, "POI_ID");
        public static final Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public static final Property ScanResult = new Property(3, String.class, "scanResult", false, "SCAN_RESULT");
        public static final Property ErrorMsg = new Property(4, String.class, "errorMsg", false, "ERROR_MSG");
        public static final Property Code = new Property(5, int.class, "code", false, "CODE");
    }

    public ImageReportEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, running this against an existing table leaves it and its rows
     * untouched.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"IMAGE_REPORT_ENTITY\" ("
                + "\"FILE_NAME\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"POI_ID\" INTEGER NOT NULL ,"
                + "\"IMAGE_URL\" TEXT,"
                + "\"SCAN_RESULT\" TEXT,"
                + "\"ERROR_MSG\" TEXT,"
                + "\"CODE\" INTEGER NOT NULL );");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ImageReportEntity entity) {
        // Statements are reused between entities, so old bindings are cleared first; otherwise a
        // null field could keep the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, one ahead of the Property ordinals, so FileName (ordinal 0)
        // binds at 1 and Code (ordinal 5) binds at 6.
        stmt.bindString(1, entity.getFileName());
        stmt.bindLong(2, entity.getPoiId());
        bindText(stmt, 3, entity.getImageUrl());
        bindText(stmt, 4, entity.getScanResult());
        bindText(stmt, 5, entity.getErrorMsg());
        stmt.bindLong(6, entity.getCode());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ImageReportEntity entity) {
        // Wraps the Android statement so both overloads share the one binding routine above.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Binds SQL NULL for a null string, because the three text columns accept NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the FILE_NAME column, at the row's first position.
        return cursor.getString(offset);
    }

    @Override
    protected ImageReportEntity readEntity(Cursor cursor, int offset) {
        // Offsets are relative to where this entity's columns start in the cursor. With offset 0,
        // FILE_NAME is read at 0, POI_ID at 1, the three texts at 2 to 4, and CODE at 5.
        return new ImageReportEntity(cursor.getString(offset), cursor.getLong(offset + 1),
                readText(cursor, offset + 2), readText(cursor, offset + 3),
                readText(cursor, offset + 4), cursor.getInt(offset + 5));
    }

    @Override
    protected void readEntity(Cursor cursor, ImageReportEntity entity, int offset) {
        entity.setFileName(cursor.getString(offset));
        entity.setPoiId(cursor.getLong(offset + 1));
        entity.setImageUrl(readText(cursor, offset + 2));
        entity.setScanResult(readText(cursor, offset + 3));
        entity.setErrorMsg(readText(cursor, offset + 4));
        entity.setCode(cursor.getInt(offset + 5));
    }

    private static String readText(Cursor cursor, int index) {
        // Mirrors bindText: a NULL column comes back as null rather than as a string.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected String updateKeyAfterInsert(ImageReportEntity entity, long rowId) {
        // The row id is ignored because the key is the text file name, which the entity already
        // holds before the insert.
        return entity.getFileName();
    }

    @Override
    protected String getKey(ImageReportEntity entity) {
        return entity != null ? entity.getFileName() : null;
    }

    @Override
    protected boolean hasKey(ImageReportEntity entity) {
        return entity.getFileName() != null;
    }

    /**
     * Returning true lets greenDAO refresh an existing instance in place through the
     * three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
