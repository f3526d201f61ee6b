package com.meituan.android.yoda.util;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads a row into a new object of a class (the shrinker placed this IM SDK helper here): each
 * column fills the public field of the same name; columns without a field are skipped.
 */
public final class CursorMapper {
    private static final CursorMapper INSTANCE = new CursorMapper();

    private CursorMapper() {
    }

    public static CursorMapper getInstance() {
        return INSTANCE;
    }

    /** The row under the cursor as an object of the class, or null when it can't be made. */
    public Object fromCursor(Class<?> type, Cursor cursor) {
        try {
            Object object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                int index = cursor.getColumnIndex(field.getName());
                if (index == -1 || Modifier.isStatic(field.getModifiers()) || cursor.isNull(index)) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(object, cursor.getString(index));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(object, cursor.getLong(index));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(object, cursor.getInt(index));
                } else if (fieldType == short.class || fieldType == Short.class) {
                    field.set(object, cursor.getShort(index));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(object, cursor.getInt(index) != 0);
                } else if (fieldType == double.class || fieldType == Double.class) {
                    field.set(object, cursor.getDouble(index));
                } else if (fieldType == byte[].class) {
                    field.set(object, cursor.getBlob(index));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
