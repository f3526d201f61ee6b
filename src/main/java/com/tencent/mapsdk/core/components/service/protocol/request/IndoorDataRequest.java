/*
 * Declares a single request method that returns a String and is described only by its NetRequest
 * annotation.
 */
package com.tencent.mapsdk.core.components.service.protocol.request;

import com.tencent.map.tools.net.NetMethod;
import com.tencent.mapsdk.core.components.service.net.annotation.NetRequest;
import com.tencent.mapsdk.internal.ft;

public interface IndoorDataRequest extends ft.a {
    /**
     * Uses path indoormap2, the URL method and no extra query.
     */
    @NetRequest(method = NetMethod.URL, path = "indoormap2", useExtraQuery = false)
    String getIndoorMapUrl();
}
