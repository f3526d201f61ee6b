/*
 * Lazily creates one shared network call factory for this module and returns it on later calls.
 */
package com.meituan.android.ptexperience.network;

import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class CallFactoryHolder {
    public static RawCall.RawCallFactory callFactory;

    public static RawCall.RawCallFactory getCallFactory() {
        // The lock is taken only while the field is null. The second check inside it stops two
        // threads from both creating a factory.
        if (callFactory == null) {
            synchronized (CallFactoryHolder.class) {
                if (callFactory == null) {
                    callFactory = NetworkClientFactory.getCallFactory("oknv");
                }
            }
        }
        return callFactory;
    }
}
