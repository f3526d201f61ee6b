/*
 * Turns a finished loader result into a dispatchResult call on the owning MSILocationLoader,
 * choosing code, location and reason from the result and passing the same config each time.
 */
package com.meituan.msi.location;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.util.MsiConfigManager;
import com.brirotix.impl.PassportUtils;

public final class LocationLoadListener implements Loader.OnLoadCompleteListener {
    public final MSILocationLoader loader;
    public final LocationLoaderConfig config;

    public LocationLoadListener(MSILocationLoader loader, LocationLoaderConfig config) {
        this.loader = loader;
        this.config = config;
    }

    @Override
    public final void onLoadComplete(Loader loader, Object result) {
        MtLocation location = (MtLocation) result;
        // A null result is reported with code 5 and a fixed message; status 0 passes code 0
        // together with the location.
        if (location == null) {
            this.loader.dispatchResult(5, null, "location info not found", config);
        } else if (location.getStatusCode() == 0) {
            boolean locationSwitch = MsiConfigManager.getConfig().locationSwitch;
            this.loader.dispatchResult(0, location, null, config);
        } else {
            // For a non-zero status the location is dropped and its status code forwarded; the
            // reason stays empty unless the passport check finds no locate permission for
            // config.token.
            String reason = "";
            if (!PassportUtils.hasLocatePermission(MsiEnvironment.getContext(), config.token)) {
                reason = "auth denied";
            }
            this.loader.dispatchResult(location.getStatusCode(), null, reason, config);
        }
    }
}
