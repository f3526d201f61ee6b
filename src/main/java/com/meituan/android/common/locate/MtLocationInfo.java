package com.meituan.android.common.locate;

/**
 * One fix handed from the MasterLocator to its listeners: the location, whether it came from the
 * cache of the last fix, when the request started and when the fix was got (elapsedRealtime ms).
 */
public class MtLocationInfo {
    public MtLocation location;
    public boolean isCachedLocation;
    public long locateStartTime;
    public long locationGotTime;

    public MtLocationInfo(MtLocation location, boolean isCachedLocation, long locateStartTime, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locateStartTime = locateStartTime;
        this.locationGotTime = locationGotTime;
    }

    public interface MtLocationInfoListener {
        /**
         * @return true when the listener has what it waited for
         */
        boolean onLocationGot(MtLocationInfo locationInfo);
    }
}
