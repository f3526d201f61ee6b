package com.sankuai.meituan.mapsdk.provider;

import androidx.transition.h;

/**
 * Adds nothing to its superclass; gives ServiceUrls a named final type.
 */
public final class MapTransition extends h {
}
