package com.meituan.android.common.locate;

import android.content.Context;

import com.meituan.android.common.locate.provider.ContextProvider;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Creates the process-wide MasterLocator once; later calls return the same one.
 */
public class MasterLocatorFactoryImpl {
    private static volatile MasterLocator masterLocator;

    public static MasterLocator getMasterLocator() {
        return masterLocator;
    }

    /**
     * The network factory, interceptor, os version and the two ints configure the locator's own
     * server requests, which this locator over the platform providers does not make.
     */
    public MasterLocator createMasterLocator(Context context, RawCall.RawCallFactory callFactory, Interceptor2 interceptor,
                                             String osVersion, int appId, int authType) {
        if (masterLocator == null) {
            synchronized (MasterLocatorFactoryImpl.class) {
                if (masterLocator == null) {
                    ContextProvider.setContext(context);
                    masterLocator = new MasterLocatorImpl(context);
                }
            }
        }
        return masterLocator;
    }
}
