package com.meituan.qcs.android.map.interfaces;

/** The map a QcsMapView shows, whatever vendor draws it. */
public interface QcsMap {
}
