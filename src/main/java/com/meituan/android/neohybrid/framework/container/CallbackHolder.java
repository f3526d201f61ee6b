/*
 * Holds at most one nullable Slot callback for a container, exposed as a ContainerAdapter:
 * setCallback replaces it, getCallback returns it, and clearCallback resets it to null.
 */
package com.meituan.android.neohybrid.framework.container;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;

public final class CallbackHolder implements ContainerAdapter {

    public Slot callback;

    public final void clearCallback() {
        callback = null;
    }

    @Nullable
    public final Slot getCallback() {
        return callback;
    }

    public final void setCallback(@Nullable Slot slot) {
        callback = slot;
    }
}
