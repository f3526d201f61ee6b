package com.meituan.android.ptexperience.network;

import com.meituan.android.singleton.CallFactoryProvider;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class CallFactoryHolder {
    public static RawCall.Factory callFactory;

    /**
     * Created once on first use and shared by every Retrofit built with it.
     */
    public static RawCall.Factory getCallFactory() {
        if (callFactory == null) {
            synchronized (CallFactoryHolder.class) {
                if (callFactory == null) {
                    callFactory = CallFactoryProvider.getCallFactory("oknv");
                }
            }
        }
        return callFactory;
    }
}
