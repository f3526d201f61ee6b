/*
 * Input for location updates, carrying only an _mt options block.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class LocationUpdateApiParam {
    public LocationMtParam _mt;
}
