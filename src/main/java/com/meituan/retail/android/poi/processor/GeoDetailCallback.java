/*
 * Ends a geolocation by handling the reverse-geocoding reply for one RetailLocation. A snapshot
 * fills in the location's address, city and service-area data, caches the location and reports
 * success to the processor's callback. A null snapshot or an error clears the cache and reports
 * failure instead. Both paths end the command_locate timing.
 */
package com.meituan.retail.android.poi.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.LocationSnapshot;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.network.PoiNetworkCallbacks;

public final class GeoDetailCallback extends NetworkCallback2 {

  public final RetailLocation location;

  public final OnlineGeolocationProcessor processor;

  @Override
  public final void onSuccess(@Nullable Object obj) {
    LocationSnapshot locationSnapshot = (LocationSnapshot) obj;
    if (locationSnapshot == null) {
      this.processor.logger.info("#getGeoDetail#onResponse#null");
      // A null body goes through onFailure as an empty ApiError, so the cache is cleared and the
      // error is reported as for any other failure.
      onFailure(ApiError.empty());
      return;
    }
    Logger2 logger2 = this.processor.logger;
    logger2.info("#getGeoDetail#onResponse#City=" + locationSnapshot.getCityName() + " Address=" + locationSnapshot.getAddress());
    EasyMonitor.finishTiming("command_locate", 0, "");
    // The snapshot's address serves as both the POI name and the address.
    this.location.setPoiName(locationSnapshot.getAddress());
    this.location.setAddress(locationSnapshot.getAddress());
    this.location.setCityId(locationSnapshot.getCityId());
    this.location.setCityName(locationSnapshot.getCityName());
    this.location.setInServiceArea(locationSnapshot.isInServiceArea());
    // The cache is filled before the callback runs, so a listener that reads LocationCache sees
    // the new location.
    LocationCache.getInstance().setLocation(this.location);
    OnlineGeolocationProcessor geoProcessor = this.processor;
    if (geoProcessor.callback != null) {
      ((PoiNetworkCallbacks.ProcessorCallback) geoProcessor.callback).onSuccess(geoProcessor, this.location);
    }
  }

  @Override
  public final void onFailure(@NonNull ApiError apiError) {
    this.processor.logger.info("#getGeoDetail#onError=" + apiError.code);
    // The code -5001 marks a geocoding failure, as distinct from the -5000 the processor uses when
    // the location SDK itself fails.
    EasyMonitor.finishTiming("command_locate", -5001, "定位反解析失败");
    LocationCache.getInstance().setLocation(null);
    OnlineGeolocationProcessor geoProcessor = this.processor;
    if (geoProcessor.callback != null) {
      ((PoiNetworkCallbacks.ProcessorCallback) geoProcessor.callback).onError(geoProcessor, new PoiResult(apiError));
    }
  }

  public GeoDetailCallback(OnlineGeolocationProcessor geoProcessor, RetailLocation retailLocation) {
    this.processor = geoProcessor;
    this.location = retailLocation;
  }
}
