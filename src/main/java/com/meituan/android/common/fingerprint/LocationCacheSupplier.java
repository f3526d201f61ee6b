/*
 * Returns the location info of the held FingerprintContext. On a random share of calls it also
 * reports how old the privacy locator's cached location is.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.MTGlibInterface;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.PrivacyLocator;
import com.sankuai.meituan.fingerprint.FingerprintContext;

import java.util.Random;

public final class LocationCacheSupplier implements ValueSupplier {

    public final FingerprintContext locator;

    public LocationCacheSupplier(FingerprintContext locator) {
        this.locator = locator;
    }

    @Override
    public Object get() {
        // about one call in twenty reports the age of the cached location
        long random = (long) (new Random().nextInt(20) + 1);
        if (random == 20) {
            MtLocation mtLocation = PrivacyLocator.getInstance().getCachedLocation("Android-OWL");
            if (mtLocation != null) {
                // The report also needs a cached location and a pass of isSampled(10). The metric
                // value is now minus the fix time in milliseconds, so a fix taken 90000 ms ago
                // reports 90000.
                if (FingerprintConfig2.isSampled(10)) {
                    MTGlibInterface.raptorFakeAPI("owl_location_cache_time", 200,
                            System.currentTimeMillis() - mtLocation.getTime());
                }
            }
        }
        // The reporting branch never changes the return value, which is fetched from the locator
        // on every call.
        Object info = locator.getLocationInfo();
        return info;
    }
}
