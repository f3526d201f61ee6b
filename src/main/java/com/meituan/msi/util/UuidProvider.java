/*
 * Supplies the retrofit mock manager with the UUID of the current MsiEnvironment, read again on
 * every call.
 */
package com.meituan.msi.util;

import com.meituan.msi.MsiEnvironment;

public final class UuidProvider implements com.sankuai.meituan.retrofit2.mock.MockManager.UuidProvider {

    @Override
    public final String getUUID() {
        return MsiEnvironment.getEnvironment().getUUID();
    }
}
