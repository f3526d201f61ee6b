package com.sankuai.meituan.mapsdk.provider;

/**
 * Gives ServiceUrls a named final type.
 */
public final class MapTransition {
}
