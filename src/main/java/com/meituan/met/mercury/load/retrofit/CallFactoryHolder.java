/*
 * Picks the raw call factory anew on each call, so a factory set later by LoaderManager.init
 * applies to the next request.
 */
package com.meituan.met.mercury.load.retrofit;

import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/** The call factory the loader's requests go through: the host's, else plain connections. */
public final class CallFactoryHolder {
    private CallFactoryHolder() {
    }

    public static RawCall.RawCallFactory getCallFactory() {
        LoaderConfig config = LoaderManager.getConfig();
        // Null before init or when the host gives none; both cases fall back to
        // UrlConnectionCallFactory.create().
        RawCall.RawCallFactory factory = config == null ? null : config.getCallFactory();
        return factory != null ? factory : UrlConnectionCallFactory.create();
    }
}
