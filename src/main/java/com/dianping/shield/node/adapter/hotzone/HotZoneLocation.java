package com.dianping.shield.node.adapter.hotzone;

/**
 * Where a cell stands against the page's hot zone, by where its top and its bottom are: above
 * the zone (US), inside it (BT) or below it (BE). Only US_US and BE_BE are wholly outside.
 */
public enum HotZoneLocation {
    US_US, US_BT, US_BE, BT_BT, BT_BE, BE_BE;

    /** The axis a scroll runs along. */
    public enum ScrollOrientation {
        HORIZONTAL
    }
}
