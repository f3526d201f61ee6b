/*
 * Deprecated GeoCoder with a no-argument constructor. Both getAddress overloads forward to the
 * GeoRequestImpl singleton, which supplies the result and any IOException.
 */
package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.geo.GeoRequestImpl;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;

@Deprecated
public class GeoCoderImplRetrofit implements GeoCoder {
    private GeoRequestImpl geoRequest = GeoRequestImpl.getInstance();
    private Retrofit retrofit;

    @Deprecated
    public GeoCoderImplRetrofit() {
    }

    @Override // com.meituan.android.common.locate.GeoCoder
    @Deprecated
    public AddressResult getAddress(Location loc) throws IOException {
        return GeoRequestImpl.getInstance().getAddress(loc);
    }

    @Override // com.meituan.android.common.locate.GeoCoder
    @Deprecated
    public AddressResult getAddress(MtLocation loc) throws IOException {
        // The MtLocation overload follows the same path as the Location one and fetches the
        // singleton afresh on each call.
        return GeoRequestImpl.getInstance().getAddress(loc);
    }
}
