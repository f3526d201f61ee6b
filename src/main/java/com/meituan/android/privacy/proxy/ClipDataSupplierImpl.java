package com.meituan.android.privacy.proxy;

import android.content.ClipData;
import android.content.ClipboardManager;

/** Reads the primary clip from the clipboard, for ClipDataCache. */
public final class ClipDataSupplierImpl implements ClipDataCache.ClipDataSupplier {
    public final ClipboardManager manager;

    public ClipDataSupplierImpl(ClipboardManager manager) {
        this.manager = manager;
    }

    public final ClipData get() {
        return manager.getPrimaryClip();
    }
}
