/*
 * Saves and restores the fields marked with Save between an object and a Bundle by reflection,
 * starting at the given class and walking up through each superclass. Both directions build the
 * key from the class being walked and the field name, so saved values are found again as long as
 * both walks pass through the declaring class. A failure on one field is caught and logged under a
 * tag, and the walk carries on.
 */
package com.meituan.android.payrouter.utils.save;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.meituan.android.paybase.utils.ResultUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

public final class SaveInstanceHelper {

    /**
     * Restores all annotated fields for the supplied {@code target} {@code clazz} from {@link
     * Bundle} recursively.
     */
    public static void restoreFields(@Nullable final Bundle bundle, @Nullable final Object target,
                                     @Nullable final Class<?> clazz) {
        // Nothing happens for a null argument or for a target that is not an instance of clazz.
        // The null check on clazz also ends the recursion when getSuperclass returns null.
        if (bundle == null || target == null || clazz == null || !clazz.isInstance(target)) {
            return;
        }

        final Field[] fields = clazz.getDeclaredFields();
        for (final Field field : fields) {
            if (field.isAnnotationPresent(Save.class)) {
                ResultUtils.Outcome result;
                try {
                    field.setAccessible(true);
                    // A missing key yields null, which matches neither branch below, so the field
                    // keeps its current value.
                    Object value = bundle.get(getBundleKey(clazz, field));
                    if (value instanceof Serializable) {
                        field.set(target, value);
                    } else if (value instanceof Parcelable) {
                        field.set(target, value);
                    }
                    result = new ResultUtils.Outcome<>(null, null);
                } catch (Throwable e) {
                    result = new ResultUtils.Outcome<>(null, e);
                }
                result.logTo("SaveInstanceHelper_restore");
            }
        }

        // The walk stops at Object instead of recursing one more step into its null superclass.
        if (clazz != Object.class) {
            restoreFields(bundle, target, clazz.getSuperclass());
        }
    }

    /**
     * Saves all annotated fields from specified {@code target} into the supplied {@link Bundle}
     * {@code clazz} recursively.
     */
    public static void saveFields(@Nullable final Bundle bundle, @Nullable final Object target,
                                  @Nullable final Class<?> clazz) {
        if (bundle == null || target == null || clazz == null || !clazz.isInstance(target)) {
            return;
        }

        final Field[] fields = clazz.getDeclaredFields();
        for (final Field field : fields) {
            if (field.isAnnotationPresent(Save.class)) {
                ResultUtils.runSafely(new FieldSaveTask(field, clazz, target, bundle)).logTo("SaveInstanceHelper_save");
            }
        }

        if (clazz != Object.class) {
            saveFields(bundle, target, clazz.getSuperclass());
        }
    }

    /**
     * For example, class a.b.Foo and field count give "a.b.Foo.count". Including the class name
     * keeps same-named fields of a subclass and its superclass apart.
     */
    public static String getBundleKey(final Class<?> clazz, final Field field) {
        return String.format("%s.%s", clazz.getName(), field.getName());
    }
}
