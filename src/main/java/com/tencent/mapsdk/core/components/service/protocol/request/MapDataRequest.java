/*
 * Declares a single request method that returns a String and is described only by its NetRequest
 * annotation.
 */
package com.tencent.mapsdk.core.components.service.protocol.request;

import com.tencent.map.tools.net.NetMethod;
import com.tencent.mapsdk.core.components.service.net.annotation.NetRequest;
import com.tencent.mapsdk.internal.ft;

public interface MapDataRequest extends ft.a {
    /**
     * The method has the same name as in IndoorDataRequest but uses path indoor_map.
     */
    @NetRequest(method = NetMethod.URL, path = "indoor_map", useExtraQuery = false)
    String getIndoorMapUrl();
}
