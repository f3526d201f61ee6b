package com.meituan.msc.modules.api.map;

import com.meituan.msi.api.location.MsiLocation;

/** Hears a LocationApi's result: status code (0 is success), the location and its type. */
public interface LocationCallback {

    void onLocation(int statusCode, MsiLocation location, String type);
}
