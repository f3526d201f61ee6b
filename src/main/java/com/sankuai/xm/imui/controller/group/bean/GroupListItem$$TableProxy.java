/*
 * Maps GroupListItem objects to and from rows of the "group_list" table for a small ORM. create
 * describes the schema, with gid as a non-auto-increment primary key, and insert, update and query
 * turn objects into ContentValues or read them back from a Cursor using the same column names.
 * where builds the row-matching clause from gid. Every method first asks PatchProxy whether to
 * dispatch elsewhere, and runs its own body only when it does not.
 */
package com.sankuai.xm.imui.controller.group.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.tinyorm.ColumnInfo;
import com.sankuai.xm.base.tinyorm.TableInfo;
import com.sankuai.xm.base.tinyorm.TableProxy;

public class GroupListItem$$TableProxy implements TableProxy<GroupListItem> {
    /**
     * Static hook consulted by every PatchProxy.isSupport check below; when that check succeeds,
     * the method returns the accessDispatch result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public GroupListItem$$TableProxy() {

        // The no-argument constructor has no work of its own besides this dispatch check.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f72b6e6c70c5500d7d5f61a1142b4af5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f72b6e6c70c5500d7d5f61a1142b4af5", new Class[0], Void.TYPE);
        }
    }

    @Override // com.sankuai.xm.base.tinyorm.TableProxy
    public TableInfo create(GroupListItem target) {
        if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, "653866768aafa1f6829070f421a463f3", 4611686018427387904L, new Class[]{GroupListItem.class}, TableInfo.class)) {
            return (TableInfo) PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, "653866768aafa1f6829070f421a463f3", new Class[]{GroupListItem.class}, TableInfo.class);
        } else if (target == null) {
            return null;
        } else {
            // The class recorded here is the runtime class of the passed object, so a subclass
            // instance produces a TableInfo tagged with that subclass.
            TableInfo table = new TableInfo("group_list", target.getClass());
            ColumnInfo gidColumn = new ColumnInfo("gid", 5);
            ColumnInfo.PrimaryKey primaryKey = new ColumnInfo.PrimaryKey();
            // gid is supplied by the object itself, so the database must not generate it.
            primaryKey.setAutoIncrement(false);
            gidColumn.setPrimaryKey(primaryKey);
            table.setPrimaryKey(gidColumn);
            table.addColumn("gid", gidColumn);
            // Column names must match the keys used in insert, update, query and where, or those
            // methods will read or write columns the schema does not declare.
            table.addColumn("name", new ColumnInfo("name", 1));
            table.addColumn("uts", new ColumnInfo("uts", 5));
            table.addColumn("type", new ColumnInfo("type", 6));
            table.addColumn("channel", new ColumnInfo("channel", 7));
            return table;
        }
    }

    @Override // com.sankuai.xm.base.tinyorm.TableProxy
    public ContentValues insert(GroupListItem target) {
        if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, "faf78fc6f95d3f835fccbe334ace76be", 4611686018427387904L, new Class[]{GroupListItem.class}, ContentValues.class)) {
            return (ContentValues) PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, "faf78fc6f95d3f835fccbe334ace76be", new Class[]{GroupListItem.class}, ContentValues.class);
        } else if (target == null) {
            return null;
        } else {
            ContentValues contentValues = new ContentValues();
            // Unlike update, insert includes gid, because a new row needs its primary key.
            contentValues.put("gid", Long.valueOf(target.getGid()));
            contentValues.put("name", target.getName());
            contentValues.put("uts", Long.valueOf(target.getUts()));
            contentValues.put("type", Integer.valueOf(target.getType()));
            contentValues.put("channel", Short.valueOf(target.getChannel()));
            return contentValues;
        }
    }

    /**
     * Case-insensitive membership test over the requested column names, so "NAME" matches "name";
     * a null name, a null array or an empty array all give false.
     */
    private boolean contains(String name, String[] columns) {
        if (PatchProxy.isSupport(new Object[]{name, columns}, this, changeQuickRedirect, false, "06036f2e1d48e239b03cc038a642d5a9", 4611686018427387904L, new Class[]{String.class, String[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{name, columns}, this, changeQuickRedirect, false, "06036f2e1d48e239b03cc038a642d5a9", new Class[]{String.class, String[].class}, Boolean.TYPE)).booleanValue();
        } else if (name == null || columns == null || columns.length <= 0) {
            return false;
        } else {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].compareToIgnoreCase(name) == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override // com.sankuai.xm.base.tinyorm.TableProxy
    public ContentValues update(GroupListItem target, String[] columns) {
        if (PatchProxy.isSupport(new Object[]{target, columns}, this, changeQuickRedirect, false, "9af407edf47624866a4e78a3ccd868ff", 4611686018427387904L, new Class[]{GroupListItem.class, String[].class}, ContentValues.class)) {
            return (ContentValues) PatchProxy.accessDispatch(new Object[]{target, columns}, this, changeQuickRedirect, false, "9af407edf47624866a4e78a3ccd868ff", new Class[]{GroupListItem.class, String[].class}, ContentValues.class);
        } else if (target == null) {
            return null;
        } else {
            ContentValues contentValues = new ContentValues();
            // A null columns array means update every non-key column, while an empty array selects
            // none and returns an empty ContentValues. gid is never written here, so an update
            // cannot change the primary key.
            if (columns == null || contains("name", columns)) {
                contentValues.put("name", target.getName());
            }
            if (columns == null || contains("uts", columns)) {
                contentValues.put("uts", Long.valueOf(target.getUts()));
            }
            if (columns == null || contains("type", columns)) {
                contentValues.put("type", Integer.valueOf(target.getType()));
            }
            if (columns == null || contains("channel", columns)) {
                contentValues.put("channel", Short.valueOf(target.getChannel()));
            }
            return contentValues;
        }
    }

    @Override // com.sankuai.xm.base.tinyorm.TableProxy
    public GroupListItem query(Cursor cursor) {
        if (PatchProxy.isSupport(new Object[]{cursor}, this, changeQuickRedirect, false, "a7fe21be3dd02e0da636626a4935e2c3", 4611686018427387904L, new Class[]{Cursor.class}, GroupListItem.class)) {
            return (GroupListItem) PatchProxy.accessDispatch(new Object[]{cursor}, this, changeQuickRedirect, false, "a7fe21be3dd02e0da636626a4935e2c3", new Class[]{Cursor.class}, GroupListItem.class);
        } else if (cursor == null) {
            return null;
        } else {
            // Fields whose column is absent from the cursor keep whatever value the GroupListItem
            // constructor gives them.
            GroupListItem target = new GroupListItem();
            int index = cursor.getColumnIndex("gid");
            // getColumnIndex returns -1 when the cursor was queried without that column, so
            // partial projections are tolerated.
            if (index != -1) {
                target.setGid(cursor.getLong(index));
            }
            int index2 = cursor.getColumnIndex("name");
            if (index2 != -1) {
                target.setName(cursor.getString(index2));
            }
            int index3 = cursor.getColumnIndex("uts");
            if (index3 != -1) {
                target.setUts(cursor.getLong(index3));
            }
            int index4 = cursor.getColumnIndex("type");
            if (index4 != -1) {
                target.setType(cursor.getInt(index4));
            }
            int index5 = cursor.getColumnIndex("channel");
            if (index5 != -1) {
                target.setChannel(cursor.getShort(index5));
            }
            return target;
        }
    }

    @Override // com.sankuai.xm.base.tinyorm.TableProxy
    public String where(GroupListItem target) {
        if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, "9e0759db5bcc84a36187b6b59ce93974", 4611686018427387904L, new Class[]{GroupListItem.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, "9e0759db5bcc84a36187b6b59ce93974", new Class[]{GroupListItem.class}, String.class);
        }
        // The clause embeds the gid value directly rather than using a bound argument.
        StringBuilder where = new StringBuilder();
        where.append("gid" + "=" + target.getGid());
        where.append(" AND ");
        // The trailing separator is trimmed, but the delete stops at length() - 1, which leaves
        // the final space. For gid 42, "gid=42 AND " becomes "gid=42 ", with one trailing space.
        if (where.toString().endsWith(" AND ")) {
            where.delete(where.lastIndexOf(" AND "), where.length() - 1);
        }
        return where.toString();
    }
}
