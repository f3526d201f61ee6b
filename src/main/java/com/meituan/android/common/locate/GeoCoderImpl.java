/*
 * Deprecated GeoCoder whose two getAddress overloads, one for an Android Location and one for an
 * MtLocation, both resolve through the shared GeoRequestImpl singleton.
 */
package com.meituan.android.common.locate;

import android.location.Location;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.geo.GeoRequestImpl;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.apache.http.client.HttpClient;

@Deprecated
public class GeoCoderImpl implements GeoCoder {
    private GeoRequestImpl geoRequest;
    private HttpClient httpClient;
    private OkHttpClient okHttpClient;

    @Deprecated
    public GeoCoderImpl(@NonNull OkHttpClient client) {
        this.geoRequest = GeoRequestImpl.getInstance();
    }

    @Deprecated
    public GeoCoderImpl(HttpClient httpClient2) {
        this.httpClient = httpClient2;
    }

    @Override // com.meituan.android.common.locate.GeoCoder
    @Deprecated
    public AddressResult getAddress(Location loc) throws IOException {
        // The singleton is fetched on each call, so results and any IOException come from
        // GeoRequestImpl whichever constructor built this object.
        return GeoRequestImpl.getInstance().getAddress(loc);
    }

    @Override // com.meituan.android.common.locate.GeoCoder
    @Deprecated
    public AddressResult getAddress(MtLocation loc) throws IOException {
        return GeoRequestImpl.getInstance().getAddress(loc);
    }
}
