/*
 * Turns a finished location load into one call to MSCLocationLoader.onLocationResult carrying a
 * status code, the location or null, and an error message, checking the config's permission token
 * only when the load fails.
 */
package com.meituan.msc.modules.api.location;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msc.common.utils.LocationUtils2;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msi.provider.LocationLoaderConfig;

public final class LocationLoadListener implements Loader.OnLoadCompleteListener<MtLocation> {
    public final LocationLoaderConfig config;
    public final MSCLocationLoader loader;

    @Override
    public final void onLoadComplete(Loader<MtLocation> loader, MtLocation location) {
        // A null location reports code 5 with "location info not found", while status 0 passes the
        // location through with no message.
        if (location == null) {
            this.loader.onLocationResult(5, null, "location info not found");
        } else if (location.getStatusCode() == 0) {
            this.loader.onLocationResult(0, location, null);
        } else {
            // Any other status reports the location's own code without the location; the message
            // is "auth denied" only when the app context lacks the permission for the config's
            // token, otherwise empty.
            this.loader.onLocationResult(location.getStatusCode(), null, !LocationUtils2.hasPermission(MSCEnvHelper.getEnvInfo().getApplicationContext(), this.config.permissionToken) ? "auth denied" : "");
        }
    }

    public LocationLoadListener(MSCLocationLoader mSCLocationLoader, LocationLoaderConfig locationLoaderConfig) {
        this.loader = mSCLocationLoader;
        this.config = locationLoaderConfig;
    }
}
