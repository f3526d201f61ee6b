/*
 * Answer of the float layer dismiss call; it has no fields.
 */
package com.meituan.msi.mtapp.floatlayer;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class DimissFloatLayerResponse {
}
