package com.meituan.android.neohybrid.util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Field lookups by reflection for the hybrid container: a filter picks the wanted field among a
 * class's declared fields.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** Answers the field when it is the wanted one, else null. */
    public interface FieldFilter {
        Field filter(Object target, Field field);
    }

    /** Handles one field of the target (as filling it); the answer ends the walk when non-null. */
    public interface FieldResolver {
        Field resolve(Object target, Field field);
    }

    /** Visits one field of the target; the answer ends the walk when non-null. */
    public interface FieldVisitor {
        Field visit(Object target, Field field);
    }

    /** The Gson type of a JSON object read as Map<String, Object>. */
    public static final class StringObjectMapType {
        public static final Type TYPE = new TypeToken<Map<String, Object>>() {
        }.getType();
        public static final Type MAP_TYPE = TYPE;

        private StringObjectMapType() {
        }
    }

    /** The first field the filter picks among the target class's own declared fields. */
    public static Field findField(Object target, FieldFilter filter) {
        if (target == null || filter == null) {
            return null;
        }
        return findIn(target, target.getClass(), filter);
    }

    /** The first field the filter picks, from the given class up through its superclasses. */
    public static Field findFieldInHierarchy(Object target, Class<?> from, FieldFilter filter) {
        if (target == null || filter == null) {
            return null;
        }
        for (Class<?> type = from; type != null && type != Object.class; type = type.getSuperclass()) {
            Field field = findIn(target, type, filter);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    private static Field findIn(Object target, Class<?> type, FieldFilter filter) {
        for (Field field : type.getDeclaredFields()) {
            Field picked = filter.filter(target, field);
            if (picked != null) {
                return picked;
            }
        }
        return null;
    }

    /** The field's value in the target; null when it can't be read. */
    public static Object getFieldValue(Object target, Field field) {
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** A concrete class with a no-argument constructor. */
    public static boolean isInstantiable(Class<?> type) {
        if (type == null || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return false;
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            return constructor != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
