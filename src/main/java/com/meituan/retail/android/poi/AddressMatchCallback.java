/*
 * Handles the address-list result for a jump link that names one poi. It picks the poi whose id
 * matches, cancels PoiManager's pending locate request, and hands the list and the match to
 * PoiManager2.applyAddressList. When a match exists and the location text parses to two positive
 * numbers, it also starts a reverse-geocode request, replacing any earlier one held by the
 * geo-info fetcher. ReverseGeocodeCallback receives that reply. An empty poi list and any fetch
 * error are both reported to the listener as PoiResult errors.
 */
package com.meituan.retail.android.poi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.core.android.poi.network.IPoiService;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.LogUtils2;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.Subscription;

public final class AddressMatchCallback implements PoiManager2.AddressCallback {
    public final PoiManager2 poiService;
    public final PoiManager2.PoiCallback listener;
    /**
     * Id searched for in the returned poi list; if no entry matches, applyAddressList receives a
     * null poi and no geocoding is started.
     */
    public final long poiId;
    public final String fromSource;
    /**
     * Only parsed after a matching poi is found; null or empty text skips the geocode step.
     */
    public final String locationText;

    public AddressMatchCallback(PoiManager2 poiService, PoiManager2.PoiCallback listener, long poiId, String locationText) {
        this.poiService = poiService;
        this.listener = listener;
        this.poiId = poiId;
        // Fixed source tag, set the same way whatever the constructor receives.
        this.fromSource = "from_jump_link_specified";
        this.locationText = locationText;
    }

    @Override
    public final void onAddressFetched(@NonNull AddressRespV2 addressResp) {
        if (addressResp != null && !CollectionUtils.isEmpty(addressResp.getPoiList())) {
            PoiInfo poiInfo = null;
            // The first entry with an equal id wins, and null entries are skipped rather than
            // failing the loop.
            for (PoiInfo poi : addressResp.getPoiList()) {
                if (poi != null && poi.poiId == this.poiId) {
                    poiInfo = poi;
                    break;
                }
            }
            // Cancels the locate request PoiManager may still be running before the address list
            // is applied.
            PoiManager.getInstance().reset();
            PoiManager2.applyAddressList(addressResp, poiInfo, this.fromSource, this.listener);
            if (poiInfo != null) {
                PoiManager2 manager = this.poiService;
                String location = this.locationText;
                Object[] objArr = {location};
                ChangeQuickRedirect changeQuickRedirect = PoiManager2.changeQuickRedirect;
                // When a dispatch is registered for this method, it replaces the whole geocode
                // step below.
                if (PatchProxy.isSupport(objArr, manager, changeQuickRedirect, 2912781)) {
                    PatchProxy.accessDispatch(objArr, manager, changeQuickRedirect, 2912781);
                } else if (!TextUtils.isEmpty(location)) {
                    // location text is "longitude,latitude"
                    String[] parts = location.split(",");
                    // Exactly two parts are required: "116.4,39.9" proceeds, while "116.4,39.9,0"
                    // or a value with no comma is skipped.
                    if (!CollectionUtils.isArrayEmpty(parts) && parts.length == 2) {
                        double longitude = StringParser.parseDouble(parts[0]);
                        double latitude = StringParser.parseDouble(parts[1]);
                        // Both values must be strictly positive, so zero, and any coordinate in
                        // the western or southern hemisphere, skips the lookup.
                        if (latitude > 0.0 && longitude > 0.0) {
                            PoiManager2 instance = PoiManager2.getInstance();
                            Poi.PoiListener addressListener = com.meituan.cronet.config.CronetMetricsCallback.addressInstance;
                            Object[] geoArgs = {new Double(latitude), new Double(longitude), addressListener};
                            ChangeQuickRedirect geoRedirect = PoiManager2.changeQuickRedirect;
                            if (PatchProxy.isSupport(geoArgs, instance, geoRedirect, 7672587)) {
                                PatchProxy.accessDispatch(geoArgs, instance, geoRedirect, 7672587);
                            } else {
                                LogUtils2.logPoiStore("getGeoInfoByLatLng=" + latitude + "_" + longitude);
                                PoiManager2.GeoInfoFetcher fetcher = instance.geoInfoFetcher;
                                Object[] fetchArgs = {new Double(latitude), new Double(longitude), addressListener};
                                ChangeQuickRedirect fetchRedirect = PoiManager2.GeoInfoFetcher.changeQuickRedirect;
                                if (PatchProxy.isSupport(fetchArgs, fetcher, fetchRedirect, 3217800)) {
                                    PatchProxy.accessDispatch(fetchArgs, fetcher, fetchRedirect, 3217800);
                                } else {
                                    // Unsubscribes any earlier reverse-geocode request first, so
                                    // an older reply cannot reach a callback after the newer
                                    // request starts.
                                    Object[] cancelArgs = new Object[0];
                                    ChangeQuickRedirect cancelRedirect = PoiManager2.GeoInfoFetcher.changeQuickRedirect;
                                    if (PatchProxy.isSupport(cancelArgs, fetcher, cancelRedirect, 16508527)) {
                                        PatchProxy.accessDispatch(cancelArgs, fetcher, cancelRedirect, 16508527);
                                    } else {
                                        Subscription subscription = fetcher.subscription;
                                        if (subscription != null) {
                                            subscription.unsubscribe();
                                            fetcher.subscription = null;
                                        }
                                    }
                                    // The new subscription is kept on the fetcher so the next call
                                    // can cancel it in the block above.
                                    fetcher.subscription = ((IPoiService) PoiManager2.getInstance().networkFactory.createService())
                                            .getLocationDetail(latitude, longitude)
                                            .subscribe(new ReverseGeocodeCallback(latitude, longitude));
                                }
                            }
                        }
                    }
                }
            }
            // Returns so the success path never falls through to the empty-list error below.
            return;
        }
        // Reached when the response is null or has no poi list; the listener gets a PoiResult with
        // code 12 and this same message.
        LogUtils2.logPoiStore("fetchAddressList error addressResp getPoiList is null");
        if (this.listener != null) {
            this.listener.onError(new PoiResult(12, "fetchAddressList error addressResp getPoiList is null"));
        }
    }

    @Override
    public final void onAddressFetchError(@NonNull ApiError<ResponseError> error) {
        LogUtils2.logPoiStore("fetchAddressList error=" + error.code);
        if (this.listener != null) {
            // The network error code is carried into the PoiResult unchanged, with a generic
            // message.
            this.listener.onError(new PoiResult(error.code, "fetchAddressList error"));
        }
    }
}
