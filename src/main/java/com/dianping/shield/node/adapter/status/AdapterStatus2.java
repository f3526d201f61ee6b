package com.dianping.shield.node.adapter.status;

import android.util.SparseArray;

import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;

/**
 * The page list's state that hot-zone handlers read: where each shown adapter position stands
 * against the hot zone.
 */
public class AdapterStatus2 {
    public final SparseArray<HotZoneLocation> hotZoneLocations = new SparseArray<>();
}
