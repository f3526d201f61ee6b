/*
 * Registered by MApiConfig.init, it answers every fingerprint request with the provider's dpid,
 * fetched with the argument true.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.meituan.android.yoda.plugins.FingerprintPlugin;

public final class DpidFingerprintProvider extends FingerprintPlugin {

    @Override
    public String requestfingerPrint() {
        return MApiServiceConfig.getProvider().dpid(true);
    }

}
