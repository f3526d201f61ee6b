/*
 * Builds a RecceUIImplementation by handing the context, view manager registry, event dispatcher
 * and non-batched frame-time threshold straight to its constructor. Each call returns a new
 * instance, with no caching or state shared between calls.
 */
package com.meituan.android.recce.views.base.rn;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.RecceEventDispatcher;
import com.meituan.android.recce.views.base.rn.registry.RecceViewManagerRegistry;

/**
 * Creates the {@link RecceUIImplementation} used by the UI manager.
 */
public class RecceUIImplementationProvider {
    public RecceUIImplementation createUIImplementation(
            RecceContext reactContext,
            RecceViewManagerRegistry viewManagerRegistry,
            RecceEventDispatcher eventDispatcher,
            int minTimeLeftInFrameForNonBatchedOperationMs) {

        return new RecceUIImplementation(
                reactContext,
                viewManagerRegistry,
                eventDispatcher,
                minTimeLeftInFrameForNonBatchedOperationMs);
    }
}
