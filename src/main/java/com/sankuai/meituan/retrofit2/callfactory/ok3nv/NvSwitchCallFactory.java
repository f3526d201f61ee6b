package com.sankuai.meituan.retrofit2.callfactory.ok3nv;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Switchable call factory over an okhttp3 client and an NV network service (the okhttp3
 * counterpart of oknv.SwitchableCallFactory). OkHttp is the default until setUseNvNetwork(true); a request
 * that asks for okhttp3 (isForceOkhttp3) always takes it.
 */
public final class NvSwitchCallFactory implements RawCall.SwitchableCallFactory {

    public final OkHttpCallFactory okHttpFactory;
    public final NvNetworkCallFactory nvNetworkFactory;
    public volatile boolean useNvNetwork;

    public NvSwitchCallFactory(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        okHttpFactory = OkHttpCallFactory.create(okHttpClient);
        nvNetworkFactory = NvNetworkCallFactory.create(nvNetworkService);
    }

    /** Creates the factory. */
    public static NvSwitchCallFactory create(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        return new NvSwitchCallFactory(okHttpClient, nvNetworkService);
    }

    /** Turns the NV network service on (true) or off; applies to calls created afterwards. */
    public void setUseNvNetwork(boolean useNvNetwork) {
        this.useNvNetwork = useNvNetwork;
    }

    /** Socket calls go over the NV network service, others over okhttp3. */
    @Override
    public void setSocket(boolean socket) {
        setUseNvNetwork(socket);
    }

    @Override
    public RawCall get(Request request) {
        if (useNvNetwork && !request.isForceOkhttp3()) {
            return nvNetworkFactory.get(request);
        }
        return okHttpFactory.get(request);
    }
}
