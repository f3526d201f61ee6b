/*
 * Callback through which a location back end hands each location to its requester.
 */
package com.sankuai.meituan.location.api;

public interface MTLocationListener {
    void onMTLocationChanged(MTLocation location);
}
