/*
 * A plain Binder whose queryLocalInterface returns null for every descriptor, so it never offers a
 * local interface.
 */
package com.meituan.mtwebkit.internal.process;

import android.os.Binder;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NullInterfaceBinder extends Binder {
    @Nullable
    @Override
    public final IInterface queryLocalInterface(@NonNull String descriptor) {
        return null;
    }
}
