/*
 * Supplies the passport request plugin with the network call factory registered under the "oknv"
 * key; finishing a request needs no cleanup.
 */
package com.sankuai.meituan.config;

import com.meituan.android.singleton.NetworkClientFactory;
import com.meituan.passport.plugins.RequestPluginBase;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class PassportConfigPlugin extends RequestPluginBase {

    @Override
    public final RawCall.RawCallFactory getCallAdapterFactory() {
        return NetworkClientFactory.getCallFactory("oknv");
    }

    @Override
    public final void onFinish() {
    }
}
