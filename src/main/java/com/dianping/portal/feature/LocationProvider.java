/*
 * Supplies latitude, longitude and a timestamp; PortalFragment forwards these calls to its
 * activity.
 */
package com.dianping.portal.feature;

public interface LocationProvider {
    long getTimestamp();

    double getLatitude();

    double getLongitude();
}
