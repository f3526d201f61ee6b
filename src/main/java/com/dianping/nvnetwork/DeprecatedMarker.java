/*
 * Empty deprecated marker interface with an empty deprecated nested marker.
 */
package com.dianping.nvnetwork;

@Deprecated()
public interface DeprecatedMarker {
    @Deprecated()
    public interface DeprecatedNestedMarker {
    }
}
