/*
 * Abstract cell model; its DefaultCellModel makes notifyChanged a final no-op that subclasses
 * cannot override.
 */
package com.dianping.shield.dynamic.model.cell;

import org.jetbrains.annotations.Nullable;

public abstract class CellModel implements com.dianping.shield.dynamic.model.DynamicModel {
    public abstract static class DefaultCellModel extends CellModel {
        @Override
        @Nullable
        public final void notifyChanged() {
        }
    }
}
