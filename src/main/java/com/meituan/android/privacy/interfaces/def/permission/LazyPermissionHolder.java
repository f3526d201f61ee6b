/*
 * Lazily builds one Sys instance per holder through its (Context, PermissionGuard) constructor,
 * using double-checked locking on the volatile field so concurrent callers share the first result.
 * Later calls ignore their arguments.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public final class LazyPermissionHolder<T extends PermissionBase> {

    public volatile T instance;

    public final T get(@NonNull Context context, @NonNull PermissionGuard guard) {
        T ret = this.instance;
        if (ret == null) {
            synchronized (this) {
                ret = this.instance;
                if (ret == null) {
                    try {
                        //noinspection unchecked
                        this.instance = ret = (T) Sys.class.getConstructor(Context.class, PermissionGuard.class).newInstance(context, guard);
                    } catch (Throwable e) {
                        // Any construction failure surfaces as IllegalStateException and leaves
                        // instance null, so a later call tries again.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return ret;
    }
}
