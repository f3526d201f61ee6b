/*
 * Enumerates the three platform values Android, MRN and MSI, in declaration order.
 */
package com.sankuai.meituan.mapsdk.search.core;

public enum SearchPlatform {

    Android,

    MRN,

    MSI
}
