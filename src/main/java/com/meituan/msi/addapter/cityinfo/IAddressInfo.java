/*
 * Gives MSI's address-info calls a fixed frame: the async and sync entry points both reject a null
 * context with IllegalArgumentException, then defer to subclass hooks.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;

public abstract class IAddressInfo implements IMsiAddressInfo {
    public abstract void handleAddressInfo();

    public abstract AddressInfoResponse buildAddressInfoResponse();

    @Override
    public final void msiGetAddressInfo(IMsiContext iMsiContext) {
        // A null argument passes the cast, so the check below is what catches it.
        final MsiContext msiContext = (MsiContext) iMsiContext;
        if (msiContext == null) {
            throw new IllegalArgumentException("msiContext is null");
        }
        handleAddressInfo();
    }

    @Override
    public final AddressInfoResponse msiGetAddressInfoSync(IMsiContext iMsiContext) {
        final MsiContext msiContext = (MsiContext) iMsiContext;
        if (msiContext == null) {
            throw new IllegalArgumentException("msiContext is null");
        }
        return buildAddressInfoResponse();
    }
}
