package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.AuthStatus;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.StandardLocationOptions;

/**
 * The user-location layer of a map: position, headings, accuracy circle, permission state and
 * style.
 */
public interface UserLocationLayer {
    void setLocation(LatLng latLng);

    void setLineHeading(float heading);

    void setHeading(float heading);

    void setAccuracyRadius(float radius);

    void setAuthStatus(AuthStatus status);

    void setStandLocationOptions(StandardLocationOptions options);

    void setStandardLocationOptionsJSON(String json);

    String getUserLocationStyleJSON();
}
