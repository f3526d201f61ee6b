package com.meituan.retail.android.poi.processor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.mrn.bridges.MrnPoiManager;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.functions.Action1;

/**
 * Rx success handler for the store detail request. It parses, stores and publishes the store, or
 * records an ApiError.
 */
public final class StoreDetailAction implements Action1 {

  public final OnlineLocationProcessor processor;

  @Override
  public final void call(Object obj) {
    OnlineLocationProcessor locationProcessor = this.processor;
    BaseResponse baseResponse = (BaseResponse) obj;
    Object[] objArr = {baseResponse};
    ChangeQuickRedirect changeQuickRedirect = OnlineLocationProcessor.changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, locationProcessor, changeQuickRedirect, 419363)) {
      PatchProxy.accessDispatch(objArr, locationProcessor, changeQuickRedirect, 419363);
    } else if (baseResponse == null || baseResponse.code != 0 || baseResponse.data == null) {
      Object[] objArr2 = {baseResponse};
      ChangeQuickRedirect changeQuickRedirect2 = OnlineLocationProcessor.changeQuickRedirect;
      if (PatchProxy.isSupport(objArr2, locationProcessor, changeQuickRedirect2, 5938836)) {
        PatchProxy.accessDispatch(objArr2, locationProcessor, changeQuickRedirect2, 5938836);
      } else {
        if (baseResponse == null) {
          // A null response has no code of its own, so -2 is used. This matches ErrorAction.
          locationProcessor.apiError = new ApiError<>(null, -2);
        } else {
          locationProcessor.apiError = new ApiError<>(baseResponse.error, baseResponse.getCode());
        }
        Logger2 logger2 = locationProcessor.logger;
        logger2.info("get store detail fail." + locationProcessor.apiError.code);
        EasyMonitor.finishTiming("command_store_online", -5101, "");
        MrnPoiManager.getInstance().updatePoiCache("");
      }
    } else {
      // The timing is finished once parsing is done. A JsonSyntaxException below is recorded
      // as a failure.
      JsonElement jsonElement = (JsonElement) baseResponse.data;
      locationProcessor.logger.info("get store detail success。 json is: " + jsonElement.toString());
      // poiStrategy is written into the JSON before it is parsed and serialized. This way
      // cacheKey carries the value too. A non-object element is left unchanged.
      if (jsonElement instanceof JsonObject) {
        ((JsonObject) jsonElement).addProperty("poiStrategy", Integer.valueOf(locationProcessor.requestType));
      }
      Object[] objArr3 = {jsonElement};
      ChangeQuickRedirect changeQuickRedirect3 = OnlineLocationProcessor.changeQuickRedirect;
      if (PatchProxy.isSupport(objArr3, locationProcessor, changeQuickRedirect3, 8736350)) {
        EasyMonitor.finishTiming("command_store_online", 0, "");
        PatchProxy.accessDispatch(objArr3, locationProcessor, changeQuickRedirect3, 8736350);
        return;
      }
      try {
        PoiLocation poiLocation = GsonHolder.getGson().fromJson(jsonElement, PoiLocation.class);
        EasyMonitor.finishTiming("command_store_online", 0, "");
        poiLocation.poiStrategy = locationProcessor.requestType;
        // The store is saved and cacheKey is set before the entity takes the location, so both
        // are in place when the subscriber runs.
        MrnPoiManager.getInstance().saveLocation(poiLocation);
        locationProcessor.cacheKey = GsonHolder.getGson().toJson(jsonElement);
        locationProcessor.poiEntity.setPoiLocation(poiLocation);
        locationProcessor.logPoiLocation(poiLocation);
      } catch (JsonSyntaxException syntaxException) {
        locationProcessor.logger.logJsonError(syntaxException);
        // The payload has no usable code of its own, so -2 is used as for a null response.
        locationProcessor.apiError = new ApiError<>(null, -2);
        EasyMonitor.finishTiming("command_store_online", -5101, "");
      }
    }
  }

  public StoreDetailAction(OnlineLocationProcessor locationProcessor) {
    this.processor = locationProcessor;
  }
}
