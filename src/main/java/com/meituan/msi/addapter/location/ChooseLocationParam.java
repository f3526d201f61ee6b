package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Where the picker opens, in degrees; unset opens it at the user's place.
 */
@MsiSupport
public class ChooseLocationParam {
    public Double latitude;
    public Double longitude;

    /** Set coordinates must lie within [-90, 90] and [-180, 180]. */
    public boolean isValid() {
        return (latitude == null || (latitude >= -90 && latitude <= 90))
                && (longitude == null || (longitude >= -180 && longitude <= 180));
    }
}
