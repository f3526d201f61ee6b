/*
 * Supplies the cell processor classes an extension adds, and an instance for a given class, which
 * may be null.
 */
package com.dianping.shield.extensions;

import com.dianping.shield.node.processor.CellProcessorBase;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExtensionProvider {
    @NotNull ArrayList<Class<? extends CellProcessorBase>> getProcessorClasses();

    @Nullable CellProcessorBase getProcessor(@NotNull Class<? extends CellProcessorBase> cls);
}
