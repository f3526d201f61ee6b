/*
 * Sends each UUID that UuidProvider reports to PoiLocator, through one shared callback instance.
 */
package com.meituan.android.cashier.process;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.core.android.poi.network.PoiLocator;

public final class UuidReporter implements UuidProvider.UuidLoadCallback {
    public static final UuidReporter instance = new UuidReporter();

    public final void onUuidLoaded(String uuid) {
        PoiLocator.setUuid(uuid);
    }
}
