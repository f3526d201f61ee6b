/*
 * Holds an optional label and key list with no checks; setKeys stores the given list itself rather
 * than a copy, and clearLabel resets the label to null.
 */
package com.dianping.shield.dynamic.diff.extra;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class DynamicExtraData {
    @Nullable
    public String label;
    @Nullable
    public ArrayList<String> keys;

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    public final void setKeys(@Nullable ArrayList<String> keys) {
        this.keys = keys;
    }

    public final void clearLabel() {
        this.label = null;
    }
}
