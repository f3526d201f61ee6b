/*
 * Uses reflection to copy MTPayNeedToPersist fields between an object and a Bundle. Save and
 * restore walk from the given class up to, but not including, Object, and key each field by its
 * declaring class and name, so same-named fields at different levels don't clash. saveState and
 * restoreState are plain aliases, and bindState picks the direction from a marker boolean kept in
 * the Bundle.
 */
package com.meituan.android.paybase.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Keeps the fields marked MTPayNeedToPersist of a pay page or model across a saved instance
 * state: each is put into the Bundle under "class.field", for the given class and its superclasses,
 * and read back from it.
 */
public final class StateSaver {

    private static final String TAG = "StateSaver";
    /**
     * Prefix of bindState's marker; the target's class name follows it, so several objects can
     * bind to one Bundle.
     */
    private static final String BOUND_KEY = "com.meituan.android.paybase.utils.StateSaver.bound:";

    private StateSaver() {
    }

    public static void saveInstanceState(Object target, Class<?> clazz, Bundle bundle) {
        // clazz must be the target's class or one of its supertypes, or field.get would fail;
        // otherwise nothing is done.
        if (bundle == null || target == null || clazz == null || !clazz.isInstance(target)) {
            return;
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields belong to the class, not the instance, so they are skipped.
                if (!field.isAnnotationPresent(MTPayNeedToPersist.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    String key = key(c, field);
                    if (value == null) {
                        // A null removes the key, so a later restore leaves the field at the value
                        // the new instance gave it.
                        bundle.remove(key);
                    } else if (value instanceof Parcelable) {
                        bundle.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Serializable) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else {
                        // Such a field is skipped with only a warning and is never restored.
                        Log.w(TAG, "not kept, neither Serializable nor Parcelable: " + key);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "save " + field, e);
                }
            }
        }
    }

    public static void restoreInstanceState(Object target, Class<?> clazz, Bundle bundle) {
        if (bundle == null || target == null || clazz == null || !clazz.isInstance(target)) {
            return;
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(MTPayNeedToPersist.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = key(c, field);
                if (!bundle.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A stored value whose type no longer fits the field throws
                    // IllegalArgumentException, which is logged, and the field is skipped.
                    field.set(target, bundle.get(key));
                } catch (Throwable e) {
                    Log.w(TAG, "restore " + field, e);
                }
            }
        }
    }

    public static void saveState(Object target, Class<?> clazz, Bundle bundle) {
        saveInstanceState(target, clazz, bundle);
    }

    public static void restoreState(Object target, Class<?> clazz, Bundle bundle) {
        restoreInstanceState(target, clazz, bundle);
    }

    /**
     * One call for both directions: a Bundle that already holds this object's saved state (the
     * one handed to onCreate) is read back into it; a fresh one (the one handed to
     * onSaveInstanceState) receives it.
     */
    public static void bindState(Bundle bundle, Object target) {
        if (bundle == null || target == null) {
            return;
        }
        String bound = BOUND_KEY + target.getClass().getName();
        // getBoolean is false when the marker is absent, so the first call saves and sets the
        // marker, while a marked Bundle is restored from.
        if (bundle.getBoolean(bound)) {
            restoreInstanceState(target, target.getClass(), bundle);
        } else {
            saveInstanceState(target, target.getClass(), bundle);
            bundle.putBoolean(bound, true);
        }
    }

    private static String key(Class<?> clazz, Field field) {
        // For a field amount declared in com.a.Page, this gives com.a.Page.amount.
        return clazz.getName() + "." + field.getName();
    }
}
