package com.meituan.msc.modules.api.map;

/**
 * A locator the MSC runtime drives: start with a callback and a coordinate type, stop when done.
 */
public interface LocationApi {

    void startLocation(LocationCallback callback, String type);

    void stopLocation();
}
