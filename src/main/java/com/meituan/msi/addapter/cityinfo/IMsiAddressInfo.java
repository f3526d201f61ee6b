package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The address APIs: the address the user chose, sent back or returned. */
public interface IMsiAddressInfo extends IMsiApi {
    @MsiApiMethod(name = "getAddressInfo", response = AddressInfoResponse.class)
    void msiGetAddressInfo(IMsiContext context);

    @MsiApiMethod(name = "getAddressInfoSync", response = AddressInfoResponse.class)
    AddressInfoResponse msiGetAddressInfoSync(IMsiContext context);
}
