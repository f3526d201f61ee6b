package com.meituan.msi.location;

import android.location.Location;

/**
 * Where the host keeps its last known location (MsiEnv's location provider).
 */
public interface LocationProvider {
    /** The last location the host knows, null when it knows none. */
    Location getLastLocation();
}
