/*
 * Root model contract: any model can be told that its content has changed.
 */
package com.dianping.shield.dynamic.model;

import org.jetbrains.annotations.Nullable;

public interface DynamicModel {
    @Nullable
    void notifyChanged();
}
