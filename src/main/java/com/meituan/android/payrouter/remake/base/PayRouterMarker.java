/*
 * Empty interface that declares no methods and can serve as a type marker.
 */
package com.meituan.android.payrouter.remake.base;

public interface PayRouterMarker {
    // Marker interface.
}
