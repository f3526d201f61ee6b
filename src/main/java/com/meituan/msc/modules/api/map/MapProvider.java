/*
 * Empty marker type; MsiLocationProvider casts instances to MSCLocationLoaderCreator.
 */
package com.meituan.msc.modules.api.map;

public interface MapProvider {
}
