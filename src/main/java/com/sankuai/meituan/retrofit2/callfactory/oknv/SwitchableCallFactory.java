/*
 * Picks, for each request, one of two raw-call factories: an OkHttp one or an NVNetwork one, both
 * built once in the constructor from the supplied clients. The public useNvNetwork flag, set
 * through setUseNvNetwork, decides which factory get delegates to. It defaults to false, so
 * requests go through OkHttp until the flag is switched.
 */
package com.sankuai.meituan.retrofit2.callfactory.oknv;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.squareup.okhttp.OkHttpClient;

/**
 * Switchable between OkHttp/NVNetwork
 */
@Deprecated
public final class SwitchableCallFactory implements RawCall.RawCallFactory {

    public OkHttpCallFactory okHttpFactory;
    public NvNetworkCallFactory nvNetworkFactory;
    public boolean useNvNetwork = false;

    public SwitchableCallFactory(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        okHttpFactory = OkHttpCallFactory.create(okHttpClient);
        nvNetworkFactory = NvNetworkCallFactory.create(nvNetworkService);
    }

    @Override
    public final RawCall get(Request request) {
        // The flag is read on every call, so switching it affects only calls created afterwards.
        // RawCalls already returned keep the factory that built them.
        if (useNvNetwork) {
            return nvNetworkFactory.get(request);
        } else {
            return okHttpFactory.get(request);
        }
    }

    public static SwitchableCallFactory create(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        return new SwitchableCallFactory(okHttpClient, nvNetworkService);
    }

    public final void setUseNvNetwork(boolean useNvNetwork) {
        this.useNvNetwork = useNvNetwork;
    }
}
