/*
 * Maps objects to SQLite rows by reflection, through one shared instance that holds no state.
 * tableOf finds the Table annotation up the class chain, and fields gathers each non-static,
 * non-synthetic instance field from the class up to Object. Together they drive table creation,
 * inserts through ContentValues, deletes by the key column and reading a cursor row back.
 * createTable first tries a generated class named after the type plus $$TableProxy and builds its
 * SQL from that proxy's columns. It falls back to the fields only when there is no such proxy.
 */
package com.meituan.android.yoda.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.base.tinyorm.ColumnInfo;
import com.sankuai.xm.base.tinyorm.TableInfo;
import com.sankuai.xm.base.tinyorm.TableProxy;
import com.sankuai.xm.base.tinyorm.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM SDK's small object-table mapper (the shrinker placed it here): a class marked with
 * {@link Table} is stored one row an object, each instance field (its superclasses' too) in the
 * column of the same name. A class with a generated table proxy (X$$TableProxy) gets the table
 * that its proxy describes.
 */
public final class OrmHelper {
    private static final OrmHelper INSTANCE = new OrmHelper();

    private OrmHelper() {
    }

    public static OrmHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Walks up through the superclasses, so a subclass of an annotated class uses the nearest
     * annotation; with none at all it throws.
     */
    public static Table tableOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Table table = c.getAnnotation(Table.class);
            if (table != null) {
                return table;
            }
        }
        throw new IllegalArgumentException("no table for " + type.getName());
    }

    /** The schema from the class's generated table proxy, or null when it has none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static TableInfo proxyTableOf(Class<?> type) {
        try {
            // Needs no-argument constructors on both the proxy class and the type, since create is
            // given a fresh instance. Any reflection failure yields null, which sends createTable
            // down the field-based path.
            TableProxy proxy = (TableProxy) Class.forName(type.getName() + "$$TableProxy")
                    .getDeclaredConstructor().newInstance();
            return proxy.create(type.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // The subclass's fields come first, then each superclass's, in the order getDeclaredFields
        // returns them. That order sets the column order of a created table.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    // Made accessible so the other methods can read and write private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Creates the class's table when it is missing. */
    public void createTable(SysDBDatabase db, Class<?> type) {
        TableInfo info = proxyTableOf(type);
        if (info != null) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name).append(" (");
            for (ColumnInfo column : info.getColumns().values()) {
                // Column type 1 becomes TEXT; every other type becomes INTEGER.
                sql.append(column.name).append(column.type == 1 ? " TEXT" : " INTEGER");
                // Compared by reference, so only the exact object returned as primary key gets
                // PRIMARY KEY.
                if (column == info.getPrimaryKey()) {
                    sql.append(" PRIMARY KEY");
                    if (column.getPrimaryKey() != null && column.getPrimaryKey().isAutoIncrement()) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
                sql.append(column.isNullable() ? ", " : " NOT NULL, ");
            }
            // Drops the comma and space after the last column before the closing parenthesis.
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(')').toString());
            return;
        }
        Table table = tableOf(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name()).append(" (");
        for (Field field : fields(type)) {
            Class<?> t = field.getType();
            // Only primitive double and float become REAL; every other type that is not String or
            // byte[] becomes INTEGER.
            String kind = t == String.class ? "TEXT" : t == double.class || t == float.class ? "REAL"
                    : t == byte[].class ? "BLOB" : "INTEGER";
            sql.append(field.getName()).append(' ').append(kind).append(", ");
        }
        // The key is declared UNIQUE with ON CONFLICT REPLACE, so an insert whose key already
        // exists replaces that row instead of failing. For example, two inserts with the same key
        // leave one row holding the second object.
        sql.append("UNIQUE(").append(table.key()).append(") ON CONFLICT REPLACE)");
        db.execSQL(sql.toString());
    }

    /** Stores the object (replacing the row with its key); the row id, or -1. */
    public long insert(Database db, Object object) {
        return insertInto(db, tableOf(object.getClass()).name(), object);
    }

    /** Stores the object in the named table, which has its columns. */
    public long insertInto(Database db, String table, Object object) {
        // The cast means db must be a SysDBDatabase; anything else throws ClassCastException.
        return ((SysDBDatabase) db).insert(table, toValues(object));
    }

    /** Deletes the object's row, found by its key; true when a row went. */
    public boolean delete(Database db, Object object) {
        Table table = tableOf(object.getClass());
        // The key field is matched to the column name ignoring case. Its value is bound as text,
        // so a null key is compared with the string null.
        Object key = valueOf(object, table.key());
        return ((SysDBDatabase) db).delete(table.name(), table.key() + "=?", new String[]{String.valueOf(key)}) > 0;
    }

    /** The row under the cursor as a new object of the class, or null when it can't be made. */
    public Object fromCursor(Class<?> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            // Allows a private no-argument constructor; without any, the lookup fails and null is
            // returned.
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Field field : fields(type)) {
                int index = cursor.getColumnIndex(field.getName());
                // A missing column or an SQL NULL leaves the field at its constructor default.
                if (index == -1 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(object, cursor.getString(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(object, cursor.getLong(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(object, cursor.getInt(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(object, cursor.getShort(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(object, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(object, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(object, cursor.getFloat(index));
                } else if (t == byte[].class) {
                    field.set(object, cursor.getBlob(index));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Object valueOf(Object object, String column) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equalsIgnoreCase(column)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no column " + column);
    }

    private static ContentValues toValues(Object object) {
        ContentValues values = new ContentValues();
        for (Field field : fields(object.getClass())) {
            Object v;
            try {
                v = field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String name = field.getName();
            // null becomes SQL NULL and a Boolean becomes 1 or 0. Float and Double are stored as
            // double, other Numbers as long, and anything else through String.valueOf.
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, String.valueOf(v));
            }
        }
        return values;
    }
}
