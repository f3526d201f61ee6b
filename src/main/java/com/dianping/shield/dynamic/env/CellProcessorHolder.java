/*
 * Contract for an owner of a list of cell processors that can also be reset.
 */
package com.dianping.shield.dynamic.env;

import java.util.ArrayList;

import com.dianping.shield.node.processor.CellProcessor;

import org.jetbrains.annotations.Nullable;

public interface CellProcessorHolder {
    public void reset();

    /**
     * May return null, so callers must check before iterating.
     */
    @Nullable
    public ArrayList<CellProcessor> getProcessors();
}
