/*
 * Wraps the default network service for synchronous calls, rebuilding every request with a
 * sampling rate of 33 before delegating. When sampling parameters are enabled, it also attaches a
 * map of fixed single-letter keys and values, plus the app id, union id and AB test index.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.HashMap;
import java.util.Map;

import dianping.com.nvlinker.AppContextProvider;

public final class SharkSyncExecutor implements com.dianping.nvlbservice.i {

    public final NVDefaultNetworkService service;

    public SharkSyncExecutor(NVDefaultNetworkService service) {
        this.service = service;
    }

    @Override
    public final Response execSync(Request request) {
        Response response;
        if (NetConfig.getInstance().isSamplingParamsEnabled()) {
            Map<String, String> map = new HashMap<>();

            map.put("t", "31");
            map.put("v", "6");
            // The main app id is used when it is positive; otherwise, including zero or negative
            // values, the plain app id is sent.
            long longId = AppContextProvider.getMainAppId() > 0 ? AppContextProvider.getMainAppId() : AppContextProvider.getAppId();
            map.put("a", String.valueOf(longId));
            map.put("p", "2");
            map.put("u", AppContextProvider.getUnionId());
            map.put("b", NetConfig.getInstance().getAbTestIndex());
            map.put("c", "1");
            request = request.newBuilder()
                    .samplingRate(33)
                    .params(map).build();
            response = service.execSync(request);
        } else {
            request = request.newBuilder()
                    //抽样 1/33
                    .samplingRate(33)
                    .build();
            response = service.execSync(request);
        }
        return response;
    }
}
