/*
 * Deprecated strategy that behaves like Normal but sets gpsDistanceGap to zero in both
 * constructors; the second constructor lets a subclass supply its own strategy constant.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationLoaderFactory;

@Deprecated
public class Instant extends Normal {
    public Instant() {
        super(LocationLoaderFactory.LoadStrategy.instant);
        gpsDistanceGap = 0f;
    }

    public Instant(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
        gpsDistanceGap = 0f;
    }

    @Override
    public String getName() {
        return "Instant";
    }
}
