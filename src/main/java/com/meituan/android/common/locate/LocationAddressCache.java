/*
 * Caches reverse-geocoding results by approximate position for the whole process. A
 * CopyOnWriteArrayList of keys is scanned linearly using LocationKey's tolerant equals. The key
 * found there is then used to read a HashMap, because keys that are equal within tolerance rarely
 * share a hash. Entries are added only when no stored key is close enough, and are never replaced
 * or removed here. Both public methods synchronize on the singleton, while the collections
 * themselves are static.
 */
package com.meituan.android.common.locate;

import com.meituan.android.common.locate.platform.logs.ExceptionReportUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationAddressCache {
    private static volatile LocationAddressCache mInstance = null;
    private static CopyOnWriteArrayList<LocationKey> mLocationsList = new CopyOnWriteArrayList<>();
    private static Map<LocationKey, AddressResult> mLocationsMap = new HashMap();

    /**
     * Snapshot of latitude, longitude and accuracy taken from an MtLocation; its equality is
     * tolerant, not exact.
     */
    public static final class LocationKey {
        public final float accuracy;
        public final double latitude;
        public final double longitude;

        public LocationKey(MtLocation location) {
            // A null location becomes the key (0, 0, 0), so all null locations share one cache
            // slot.
            if (location == null) {
                LogUtils.d("LocationAddressCache SimpleLoc location is null!");
                this.longitude = 0.0d;
                this.latitude = 0.0d;
                this.accuracy = 0.0f;
                return;
            }
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.accuracy = location.getAccuracy();
        }

        @Override // java.lang.Object
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null || LocationKey.class != obj.getClass()) {
                return false;
            }
            LocationKey key = (LocationKey) obj;
            // Example: latitudes 31.23000 and 31.23008 differ by 0.00008, which is under 0.0001,
            // so they match; 31.2300 and 31.2302 differ by 0.0002 and do not. Longitude uses the
            // same bound.
            if (!(Math.abs(this.latitude - key.latitude) < 1.0E-4d)) {
                return false;
            }
            if (!(Math.abs(this.longitude - key.longitude) < 1.0E-4d)) {
                return false;
            }
            // Accuracy must differ by less than 10: 15 against 24 matches, but 15 against 25 does
            // not.
            if (Math.abs(this.accuracy - key.accuracy) < 10.0f) {
                return true;
            }
            return false;
        }

        @Override // java.lang.Object
        public final int hashCode() {
            // Hashes the exact values, so two keys that equals calls equal usually hash
            // differently. Map lookups therefore work only with the stored key object itself.
            return Objects.hash(Double.valueOf(this.latitude), Double.valueOf(this.longitude), Float.valueOf(this.accuracy));
        }
    }

    private LocationAddressCache() {
    }

    public static LocationAddressCache getInstance() {
        if (mInstance == null) {
            synchronized (LocationAddressCache.class) {
                if (mInstance == null) {
                    mInstance = new LocationAddressCache();
                }
            }
        }
        return mInstance;
    }

    public synchronized AddressResult getAddress(MtLocation location) {
        AddressResult addressResult;
        addressResult = null;
        LocationKey lk = new LocationKey(location);
        Iterator<LocationKey> it = mLocationsList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            LocationKey key = it.next();
            if (lk.equals(key)) {
                try {
                    // Reads with the stored key rather than lk, so the hash matches the entry. A
                    // failure here is reported and leaves the result null.
                    addressResult = mLocationsMap.get(key);
                } catch (Exception e) {
                    ExceptionReportUtils.reportException(getClass().getName(), e);
                }
                break;
            }
        }
        // Null when no stored key lies within tolerance, or when null was stored for the matching
        // key.
        return addressResult;
    }

    public synchronized void putAddress(MtLocation location, AddressResult addressResult) {
        LocationKey lk = new LocationKey(location);
        if (mLocationsList == null || mLocationsList.isEmpty()) {
            mLocationsList.add(lk);
            mLocationsMap.put(lk, addressResult);
        } else {
            boolean needPut = true;
            Iterator<LocationKey> it = mLocationsList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (lk.equals(it.next())) {
                    needPut = false;
                    break;
                }
            }
            if (needPut) {
                mLocationsList.add(lk);
                mLocationsMap.put(lk, addressResult);
            }
        }
    }
}
