/*
 * Copies one field's value from an object into a Bundle, keyed by SaveInstanceHelper.getBundleKey.
 * SaveInstanceHelper.saveFields creates one task per annotated field and passes it to
 * ResultUtils.runSafely, which catches whatever run throws.
 */
package com.meituan.android.payrouter.utils.save;

import android.os.Bundle;
import android.os.Parcelable;

import com.meituan.android.paybase.utils.ResultUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

public final class FieldSaveTask implements ResultUtils.ThrowingRunnable {

    public final Field field;
    public final Class clazz;
    public final Object target;
    public final Bundle bundle;

    public FieldSaveTask(Field field, Class clazz, Object target, Bundle bundle) {
        this.field = field;
        this.clazz = clazz;
        this.target = target;
        this.bundle = bundle;
    }

    @Override
    public final void run() throws IllegalAccessException {
        final Field field = this.field;
        final Class clazz = this.clazz;
        final Object target = this.target;
        final Bundle bundle = this.bundle;

        // true to suppress Java language access checks when the field is used
        field.setAccessible(true);

        String key = SaveInstanceHelper.getBundleKey(clazz, field);

        // Serializable is tested first, so a value that implements both types goes through
        // putSerializable. A null value, or one of any other type, writes nothing.
        if (field.get(target) instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) field.get(target));
        } else if (field.get(target) instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) field.get(target));
        }
    }

}
