/*
 * Singleton UUID change listener whose notifyChanged ignores both values; UuidProvider passes
 * INSTANCE when reading the cached UUID.
 */
package com.meituan.retail.core.android.base.uuid;

import com.meituan.uuid.UUIDChangedListener;

public final class UuidChangeNotifier implements UUIDChangedListener {

    public static final UuidChangeNotifier INSTANCE = new UuidChangeNotifier();

    @Override
    public final void notifyChanged(String oldUUID, String newUUID) {
        // uuid变化时不做处理
    }
}
