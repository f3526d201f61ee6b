/*
 * Minimal DynamicModel whose notifyChanged does nothing, so change notifications have no effect.
 */
package com.dianping.shield.dynamic.model.module;

import org.jetbrains.annotations.Nullable;

public final class SimpleModuleModel implements com.dianping.shield.dynamic.model.DynamicModel {
    @Override
    @Nullable
    public final void notifyChanged() {
    }
}
