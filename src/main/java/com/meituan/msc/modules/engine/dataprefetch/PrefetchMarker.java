/*
 * Declares an empty marker interface that adds no methods to the types implementing it.
 */
package com.meituan.msc.modules.engine.dataprefetch;

public interface PrefetchMarker {
}
