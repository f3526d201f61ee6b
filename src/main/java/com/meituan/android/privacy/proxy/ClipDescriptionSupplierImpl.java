/*
 * Puts off reading the clipboard's description until ClipDataCache calls get, so the clipboard is
 * read only at that moment and through the manager given at construction.
 */
package com.meituan.android.privacy.proxy;

import android.content.ClipDescription;
import android.content.ClipboardManager;

/** Reads the primary clip's description from the clipboard, for ClipDataCache. */
public final class ClipDescriptionSupplierImpl implements ClipDataCache.ClipDescriptionSupplier {
    public final ClipboardManager manager;

    public ClipDescriptionSupplierImpl(ClipboardManager manager) {
        this.manager = manager;
    }

    public final ClipDescription get() {
        // getPrimaryClipDescription answers null when there is no primary clip, and that null is
        // passed on unchanged.
        return manager.getPrimaryClipDescription();
    }
}
